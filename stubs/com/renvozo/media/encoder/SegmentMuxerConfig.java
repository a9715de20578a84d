// Stand-in for the maker's native media engine: the per-stream configuration handed to the
// native segment muxer (SegmentMuxer.initMuxer).
package com.renvozo.media.encoder;

public class SegmentMuxerConfig {
}
