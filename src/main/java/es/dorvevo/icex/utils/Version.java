/*
 * Holds three integer parts and orders versions part by part, major first, then minor, then patch;
 * equality and the hash follow that order, and toString always prints all three parts.
 */
package es.dorvevo.icex.utils;

/**
 * A major.minor.patch version; a part that is not given is 0.
 */
public class Version implements Comparable<Version> {

    private final int _major;
    private final int _minor;
    private final int _patch;

    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int patch) {
        _major = major;
        _minor = minor;
        _patch = patch;
    }

    /**
     * Reads "31.4" or "31.4.0".
     */
    public static Version fromString(String version) {
        // Parts past the third are ignored, and a part that is not a number throws
        // NumberFormatException; e.g. " 2.10 " gives 2.10.0, which compares above 2.9.0 because
        // parts compare as numbers.
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < numbers.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new Version(numbers[0], numbers[1], numbers[2]);
    }

    @Override
    public int compareTo(Version other) {
        if (_major != other._major) {
            return _major < other._major ? -1 : 1;
        }
        if (_minor != other._minor) {
            return _minor < other._minor ? -1 : 1;
        }
        return _patch == other._patch ? 0 : (_patch < other._patch ? -1 : 1);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Version && compareTo((Version) object) == 0;
    }

    @Override
    public int hashCode() {
        // Equal versions have equal parts, so they always share this hash.
        return (_major * 31 + _minor) * 31 + _patch;
    }

    @Override
    public String toString() {
        return _major + "." + _minor + "." + _patch;
    }
}
