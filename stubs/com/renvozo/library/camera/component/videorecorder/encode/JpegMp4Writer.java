// Stand-in for the muxer of the maker's camera SDK (MediaCodec/MediaMuxer are hosts): writes the
// frames it is given as an MP4 file with one Photo-JPEG video track, each frame at its own time.
package com.renvozo.library.camera.component.videorecorder.encode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

class JpegMp4Writer {
    private static final int TIMESCALE = 1000;

    static class Sample {
        final byte[] jpeg;
        final long timeMs;

        Sample(byte[] jpeg, long timeMs) {
            this.jpeg = jpeg;
            this.timeMs = timeMs;
        }
    }

    /**
     * @param frameMs time of the last frame on screen, used as its duration
     */
    static void write(File file, int width, int height, List<Sample> samples, long frameMs) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int n = samples.size();
        long[] durations = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            long d = i + 1 < n ? samples.get(i + 1).timeMs - samples.get(i).timeMs : frameMs;
            durations[i] = Math.max(1, d);
            total += durations[i];
        }

        byte[] ftyp = box("ftyp", concat(ascii("isom"), int32(512), ascii("isom"), ascii("iso2"), ascii("mp41")));
        long mdatPayload = 0;
        for (Sample s : samples) {
            mdatPayload += s.jpeg.length;
        }
        long dataOffset = ftyp.length + 8;

        ByteArrayOutputStream stts = new ByteArrayOutputStream();
        DataOutputStream sttsOut = new DataOutputStream(stts);
        sttsOut.writeInt(0);
        sttsOut.writeInt(n);
        for (long d : durations) {
            sttsOut.writeInt(1);
            sttsOut.writeInt((int) d);
        }
        ByteArrayOutputStream stsz = new ByteArrayOutputStream();
        DataOutputStream stszOut = new DataOutputStream(stsz);
        stszOut.writeInt(0);
        stszOut.writeInt(0);
        stszOut.writeInt(n);
        for (Sample s : samples) {
            stszOut.writeInt(s.jpeg.length);
        }
        byte[] stsd = box("stsd", concat(int32(0), int32(1), box("jpeg", concat(
                new byte[6], int16(1), int16(0), int16(0), new byte[12],
                int16(width), int16(height), int32(0x00480000), int32(0x00480000), int32(0),
                int16(1), new byte[32], int16(0x18), int16(-1)))));
        byte[] stbl = box("stbl", concat(stsd,
                box("stts", stts.toByteArray()),
                box("stsc", concat(int32(0), int32(1), int32(1), int32(n), int32(1))),
                box("stsz", stsz.toByteArray()),
                box("stco", concat(int32(0), int32(1), int32((int) dataOffset)))));
        byte[] minf = box("minf", concat(
                box("vmhd", concat(int32(1), new byte[8])),
                box("dinf", box("dref", concat(int32(0), int32(1), box("url ", int32(1))))),
                stbl));
        byte[] mdia = box("mdia", concat(
                box("mdhd", concat(int32(0), int32(0), int32(0), int32(TIMESCALE), int32((int) total),
                        int16(0x55C4), int16(0))),
                box("hdlr", concat(int32(0), int32(0), ascii("vide"), new byte[12],
                        "VideoHandler".getBytes(StandardCharsets.US_ASCII), new byte[1])),
                minf));
        byte[] tkhd = box("tkhd", concat(int32(3), int32(0), int32(0), int32(1), int32(0), int32((int) total),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix(),
                int32(width << 16), int32(height << 16)));
        byte[] mvhd = box("mvhd", concat(int32(0), int32(0), int32(0), int32(TIMESCALE), int32((int) total),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2)));
        byte[] moov = box("moov", concat(mvhd, box("trak", concat(tkhd, mdia))));

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(int32((int) (mdatPayload + 8)));
            out.write(ascii("mdat"));
            for (Sample s : samples) {
                out.write(s.jpeg);
            }
            out.write(moov);
        }
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0),
                int32(0), int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(int32(payload.length + 8), ascii(type), payload);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
