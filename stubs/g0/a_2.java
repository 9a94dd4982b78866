// Stand-in for the app's player library (Metadata), holding ExoPlayer 2.19.1's.
package g0;

import com.google.android.exoplayer2.metadata.Metadata;

public final class a_2 {
    public final Metadata metadata;

    public a_2(Metadata metadata) {
        this.metadata = metadata;
    }
}
