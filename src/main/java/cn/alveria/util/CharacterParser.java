package cn.alveria.util;

import java.io.UnsupportedEncodingException;

/**
 * Spells Chinese text by pinyin initials. Only the common characters of GB2312 (level 1, which
 * are ordered by pinyin) can be spelled; other characters are kept as they are.
 */
public class CharacterParser {

	/**
	 * GB2312 codes where each initial letter starts; the last entry ends level 1.
	 */
	private static final int[] LETTER_STARTS = {
			0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

	/**
	 * No pinyin starts with i, u or v.
	 */
	private static final char[] LETTERS = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'w', 'x', 'y', 'z'};

	private static CharacterParser sInstance = new CharacterParser();

	public static CharacterParser getInstance() {
		return sInstance;
	}

	/**
	 * Lower-case initials of the Chinese characters, other characters unchanged; e.g. "张三a1"
	 * gives "zsa1". The result has one character per input character.
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(getInitial(chs.charAt(i)));
		}
		return buffer.toString();
	}

	private char getInitial(char ch) {
		if (ch < 0x80) {
			return ch;
		}
		int code;
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length < 2) {
				return ch;
			}
			code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		for (int i = LETTERS.length - 1; i >= 0; i--) {
			if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
				return LETTERS[i];
			}
		}
		return ch;
	}
}
