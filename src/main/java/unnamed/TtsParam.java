/*
 * Immutable set of role, engine type, speed, volume and rdn, fixed at construction with no range
 * checks. TtsPlayer builds one per utterance from the chosen role, the stored speed and volume
 * 100.
 */
package unnamed;

/**
 * One utterance's voice settings, as TtsParamConfig sends them. Speed and volume run from 0 to 100.
 */
public class TtsParam {
	private final String role;
	private final String engineType;
	private final int speed;
	private final int volume;
	private final String rdn;

	public TtsParam(String role, String engineType, int speed, int volume, String rdn) {
		this.role = role;
		this.engineType = engineType;
		this.speed = speed;
		this.volume = volume;
		this.rdn = rdn;
	}

	public String getRole() {
		return role;
	}

	public String getEngineType() {
		return engineType;
	}

	public int getSpeed() {
		return speed;
	}

	public int getVolume() {
		return volume;
	}

	public String getRdn() {
		return rdn;
	}
}
