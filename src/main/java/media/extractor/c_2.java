/*
 * Answers ExoPlayer's createExtractors by returning what AudioExtractor.getExtractors gives, so
 * that method alone decides the extractors offered.
 */
package media.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * The factory behind AudioExtractor.FACTORY.
 */
public final class c_2 implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        return AudioExtractor.getExtractors();
    }
}
