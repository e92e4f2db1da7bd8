/*
 * Each getter returns one override: proxy, server URL, session extras built from userData, login
 * extras and credentials.
 */
package unnamed;

/**
 * Supplies values that override SpeechParamConfig's defaults.
 */
public interface SpeechParamProvider {
	String getWapProxy();

	String getServerUrl();

	String getSessionExtParams(String userData);

	String getLoginExtParams();

	String getUserId();

	String getUserPasswd();
}
