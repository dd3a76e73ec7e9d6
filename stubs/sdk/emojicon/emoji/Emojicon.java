/*
 * Stands in for emojicon.emoji.Emojicon (the emojicon library's emoji item): one emoji character.
 */
package emojicon.emoji;

public class Emojicon {

	private final String emoji;

	private Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public String getEmoji() {
		return emoji;
	}
}
