package event;

/** Asks the one-key login screen to start WeChat authorisation. */
public class WechatAuthRequestEvent {
}
