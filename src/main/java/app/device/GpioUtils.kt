package app.device

import java.io.File

/** The sysfs GPIO files under ./sys/class/gpio. */
object GpioUtils {

    private const val gpioPath = "./sys/class/gpio"

    fun upgradeRootPermissionForExport() {
        ShellUtils.execute("chmod 666 $gpioPath/export")
    }

    fun upgradeRootPermissionForGpio(gpio: Int) {
        ShellUtils.execute("chmod 666 $gpioPath/gpio$gpio/direction $gpioPath/gpio$gpio/value")
    }

    /** Throws when the export file can't be written. */
    fun exportGpio(gpio: Int) {
        File("$gpioPath/export").writeText(gpio.toString())
    }

    /** 0 sets the pin to output, 1 to input. */
    fun setGpioDirection(gpio: Int, direction: Int): Boolean =
        write("$gpioPath/gpio$gpio/direction", if (direction == 0) "out" else "in")

    fun setGpioValue(gpio: Int, value: String): Boolean = write("$gpioPath/gpio$gpio/value", value)

    private fun write(path: String, value: String): Boolean = try {
        File(path).writeText(value)
        true
    } catch (_: Exception) {
        false
    }
}
