// Stand-in for the media player's audio renderer: only its event dispatcher.
package audio;

public final class AudioTrackRenderer {
    public final AudioEvents events;

    public AudioTrackRenderer(AudioEvents events) {
        this.events = events;
    }
}
