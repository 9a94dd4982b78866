package media.extractor;

import t.l_2;
import t.r_2;

/**
 * The factory behind AudioExtractor.FACTORY.
 */
public final class c_2 implements r_2 {

    @Override
    public l_2[] createExtractors() {
        return AudioExtractor.getExtractors();
    }
}
