// Audio and pictures for the replacement server, made on request: speech through Debian's
// espeak-ng (silence of a matching length where it is not installed), and plain PNG pictures.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Media {
    static final int RATE = 22050;
    private static final Map<String, short[]> cache = new ConcurrentHashMap<>();

    private Media() {
    }

    /** A WAV file of the text spoken with an espeak-ng voice ("en-us", "en-gb", "cmn"). */
    static byte[] speech(String text, String voice) {
        return wav(say(text, voice));
    }

    /**
     * A recording of endMs milliseconds with each piece spoken from its start time and cut where
     * the next one starts, so that timed text lines and the audio agree.
     */
    static final class Track {
        final long endMs;
        final List<Long> starts = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Track(long endMs) {
            this.endMs = endMs;
        }

        void add(long startMs, String text) {
            starts.add(startMs);
            texts.add(text);
        }

        byte[] wav(String voice) {
            short[] all = new short[(int) (endMs * RATE / 1000)];
            for (int i = 0; i < texts.size(); i++) {
                int from = (int) (starts.get(i) * RATE / 1000);
                int to = Math.min(all.length, i + 1 < texts.size() ? (int) (starts.get(i + 1) * RATE / 1000) : all.length);
                short[] s = say(texts.get(i), voice);
                for (int k = 0; k < s.length && from + k < to; k++) all[from + k] = s[k];
            }
            return Media.wav(all);
        }
    }

    private static short[] say(String text, String voice) {
        return cache.computeIfAbsent(voice + "\u0000" + text, k -> {
            try {
                Process p = new ProcessBuilder("espeak-ng", "-v", voice, "--stdout").start();
                try (OutputStream o = p.getOutputStream()) {
                    o.write(text.getBytes(StandardCharsets.UTF_8));
                }
                byte[] out = p.getInputStream().readAllBytes();
                p.waitFor();
                short[] pcm = pcm(out);
                if (pcm.length > 0) return pcm;
            } catch (IOException | InterruptedException ignored) {
                // espeak-ng missing: fall through to silence
            }
            return new short[(text.split("\\s+").length * 400 + 300) * RATE / 1000];
        });
    }

    /** Samples of a 16-bit mono WAV as espeak-ng writes it (its size fields may be unset on a pipe). */
    private static short[] pcm(byte[] wav) {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, StandardCharsets.ISO_8859_1);
            int size = b.getInt(pos + 4);
            if (id.equals("data")) {
                int n = (wav.length - pos - 8) / 2;
                short[] s = new short[n];
                b.position(pos + 8);
                b.asShortBuffer().get(s);
                return s;
            }
            pos += 8 + size;
        }
        return new short[0];
    }

    private static byte[] wav(short[] samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + samples.length * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        return b.array();
    }

    /** A plain picture whose colours come from its name (no text: fonts may be absent). */
    static byte[] picture(String name, String format) {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.6f, 0.6f));
        g.fillOval(110 + (h >> 16) % 40, 50, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
