// Stand-in for the app's player library (ParsableByteArray), handing on to ExoPlayer 2.19.1's.
package k1;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class c0_2 {
    public final ParsableByteArray array;

    public c0_2(byte[] data, int limit) {
        array = new ParsableByteArray(data, limit);
    }

    public void P(int limit) {
        array.reset(limit);
    }

    public byte[] e() {
        return array.getData();
    }

    public int f() {
        return array.getPosition();
    }

    public int g() {
        return array.limit();
    }

    public void T(int position) {
        array.setPosition(position);
    }

    public void S(int limit) {
        array.setLimit(limit);
    }

    public void U(int bytes) {
        array.skipBytes(bytes);
    }

    public int a() {
        return array.bytesLeft();
    }
}
