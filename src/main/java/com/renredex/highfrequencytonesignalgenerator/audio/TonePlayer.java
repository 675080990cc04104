/*
 * Plays a continuous tone from a single shared instance. A stream-mode audio track (mono, 16-bit,
 * 44100 Hz) is fed by a background thread that repeatedly fills a sample buffer from the wave
 * generator and writes it to the track. Frequency and wave changes go straight to the generator
 * and are heard from the next buffer. start and stop toggle a volatile flag that the thread checks
 * on each pass; release frees the track.
 */
package com.renredex.highfrequencytonesignalgenerator.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.renredex.highfrequencytonesignalgenerator.wavefunctions.SineWave;
import com.renredex.highfrequencytonesignalgenerator.wavefunctions.Wave;

public class TonePlayer {

    private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static final int SAMPLE_RATE = 44100;
    public static final double MAX_FREQUENCY_HZ = 20000;
    private static final int DEFAULT_FREQUENCY_HZ = 12000;

    private static TonePlayer INSTANCE = null;

    private volatile boolean playing = false;
    private volatile AudioProducerThread producerThread;

    /**
     * Minimum buffer size the platform reports for this format; it sizes both the track buffer and
     * the sample array.
     */
    private static final int BUFFER_SIZE =
            AudioTrack.getMinBufferSize(
                    SAMPLE_RATE,
                    AUDIO_CHANNEL,
                    AUDIO_ENCODING);

    private short[] audioBuffer = new short[BUFFER_SIZE];
    private final AudioTrack audioTrack;

    private WavePcmGenerator pcmGenerator;

    private TonePlayer(WavePcmGenerator pcmGenerator) {
        this.pcmGenerator = pcmGenerator;

        audioTrack = initAudioTrack();
    }

    private AudioTrack initAudioTrack() {
        // From Lollipop on, the track is built from format and usage attributes with a generated
        // session; older versions use the music-stream constructor with the same format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AUDIO_CHANNEL)
                    .setEncoding(AUDIO_ENCODING)
                    .build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            return new AudioTrack(audioAttributes, audioFormat, BUFFER_SIZE, AUDIO_MODE, AudioManager.AUDIO_SESSION_ID_GENERATE);
        } else {
            return new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING, BUFFER_SIZE, AUDIO_MODE);
        }
    }

    /**
     * The playing flag keeps a second start from spawning another producer thread; a thread left
     * from before a stop ends once a newer one takes its place.
     */
    public void start() {
        if (!playing) {
            playing = true;

            audioTrack.play();

            producerThread = new AudioProducerThread();
            producerThread.start();
        }
    }

    public boolean isPlaying() {
        return playing;
    }
    
    /**
     * Clearing the flag lets the producer loop exit after its current write, while the track
     * itself stops at once.
     */
    public void stop() {
        playing = false;
        audioTrack.stop();
    }

    public void release() {
        audioTrack.release();
    }

    public void setFrequency(int frequency) {
        if (pcmGenerator != null) {
            pcmGenerator.setFrequency(frequency);
        }
    }

    public int getFrequency() {
        return pcmGenerator.getFrequency();
    }

    public void setWave(Wave wave) {
        if (pcmGenerator != null) {
            pcmGenerator.setWave(wave);
        }
    }

    public Wave getWave() {
        return pcmGenerator.getWave();
    }

    /**
     * Double-checked lazy creation: the first call builds a sine generator at 12000 Hz, and later
     * calls return that same object.
     */
    public static TonePlayer getInstance() {
        if (INSTANCE == null)
            synchronized (TonePlayer.class){
                if (INSTANCE == null)
                    INSTANCE = new TonePlayer(new WavePcmGenerator(new SineWave(), SAMPLE_RATE, DEFAULT_FREQUENCY_HZ));
            }

        return INSTANCE;
    }

    private class AudioProducerThread extends Thread {
        @Override
        public void run() {
            // Each pass rereads both volatile fields, so stop, or a newer thread taking over, ends
            // this loop at the next check. A stream-mode write blocks until the track has room,
            // which paces generation to playback.
            while (playing && producerThread == this) {
                pcmGenerator.generate(audioBuffer);
                audioTrack.write(audioBuffer, 0, audioBuffer.length);
            }
        }
    }
}
