package voice;

/** The reading voice of a chapter's audio. */
public enum VoiceType {
    MAN, WOMAN
}
