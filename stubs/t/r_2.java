// Stand-in for the app's player library (ExtractorsFactory): ExoPlayer 2.19.1's.
package t;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public interface r_2 extends ExtractorsFactory {
}
