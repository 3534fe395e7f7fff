/*
 * Supplies media extractors: the no-argument form returns the default set, and the URI form hands
 * this provider, the URI and the map to ExtractorUtil.
 */
package app.media;

import android.net.Uri;

import app.extractor.ExtractorProvider;
import app.extractor.ExtractorUtil;
import app.extractor.MediaExtractor;

import java.util.Map;

public final class DefaultExtractorProvider implements ExtractorProvider {
    @Override
    public final MediaExtractor[] createExtractors() {
        return DefaultExtractors.createAll();
    }

    @Override
    public MediaExtractor[] createExtractors(Uri uri, Map map) {
        return ExtractorUtil.createExtractors(this, uri, map);
    }
}
