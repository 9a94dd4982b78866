/*
 * Exposes device controls to Flutter over a method channel by dispatching each call name to a
 * DeviceManager, to shell commands through ShellUtils, or to GPIO writes through GpioUtils.
 * onAttachedToEngine must run before any call, because it sets the lateinit channel, context and
 * manager that onMethodCall reads. Detaching removes the handler, so later calls no longer reach
 * this instance.
 */
package app.device

import android.content.Context
import android.util.Log
import device.control.DeviceManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.Timer
import java.util.TimerTask

class DevicePlugin : FlutterPlugin, MethodCallHandler {

    private val tag = "";

    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    private lateinit var manager: DeviceManager

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        manager = DeviceManager.getInstance(context)
    }

    /**
     * Every branch answers result exactly once, and an unknown method name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${manager.buildDate}")
            "getSerialNumber" -> result.success(manager.serial)
            "getDisplayConfig" -> {
                // The inner find runs first, and its printed output becomes the cat argument, so
                // the reply is the contents of whatever eeprom path find reported under ./sys.
                result.success(ShellUtils.execute("cat ${ShellUtils.execute("find ./sys -name eeprom")}"))
            }
            "updateDisplayConfig" -> {
                // A missing config argument becomes an empty string, so the file is then rewritten
                // with an empty quoted value.
                val configToSave = call.argument<String>("config") ?: ""
                // Clear the eeprom file, then write the new config into it
                val path: String = ShellUtils.execute("find ./sys -name eeprom")
                ShellUtils.execute(command = "echo \"\" > $path")
                // shellQuote keeps spaces and shell characters in the config literal instead of
                // letting the shell interpret them.
                ShellUtils.execute(command = "echo ${shellQuote(configToSave)} > $path")
                result.success(null)
            }
            "executeCommand" -> {
                val command = call.argument<String>("command") ?: ""
                // The command's output is returned as the success value, and a missing argument
                // runs an empty command.
                result.success(ShellUtils.execute(command = command))
            }
            "openCashDrawer" -> {
                Log.d(tag, "upgradeRootPermissionForExport")
                GpioUtils.upgradeRootPermissionForExport()
                Log.d(tag, "exportGpio")
                // An exception from exporting pin 42 is ignored, so the permission, direction and
                // value steps still run.
                try {
                    GpioUtils.exportGpio(42)
                } catch (_: Exception) {
                }
                Log.d(tag, "upgradeRootPermissionForGpio")
                GpioUtils.upgradeRootPermissionForGpio(42)

                Log.d(tag, "setGpioDirection")
                // The direction result is only logged and does not stop the sequence.
                if (GpioUtils.setGpioDirection(42, 0)) {
                    Log.d(tag, "setGpioDirection success")
                }

                Log.d(tag, "setGpioValue")
                // Only this first write decides the reply: success returns "Opened" and schedules
                // the repeat, while failure returns an error and schedules nothing.
                if (GpioUtils.setGpioValue(42, "")) {
                    Log.d(tag, "writeGpioValue success")
                    // Write the GPIO value again after one second; the call is answered already
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            Log.d(tag, "setGpioValue")
                            if (GpioUtils.setGpioValue(42, "")) {
                                Log.d(tag, "writeGpioValue success")
                            } else {
                                Log.d(tag, "writeGpioValue failed")
                            }
                            // Cancelling after the single run ends the timer's background thread.
                            timer.cancel()
                        }
                    }, 1000)
                    result.success("Opened")
                } else {
                    result.error("Error", "Failed to open cash drawer", null)
                }
            }
            "setSystemNavigationBar" -> {
                // The manager receives the negation, so a missing argument defaults to true and
                // passes false.
                val visible = call.argument<Boolean>("visible") ?: true
                manager.setNavigationBar(!visible)
                result.success(null)
            }
            "setSystemStatusBar" -> {
                val visible = call.argument<Boolean>("visible") ?: true
                manager.setTopBarHidden(!visible)
                result.success(null)
            }
            "rebootDevice" -> {
                manager.reboot()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * For example, it's becomes 'it'\''s': the quote is closed, an escaped quote is added, and the
     * quote is reopened.
     */
    private fun shellQuote(value: String): String =
        "'" + value.replace("'", "'\\''") + "'"
}
