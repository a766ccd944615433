package magpie.com.magpie.models;

/**
 * The server's version data for this app: the minimum version still allowed and the latest one,
 * both as "major.minor.patch".
 */
public class AppVersionModel {

    private String minVersion;
    private String currentVersion;

    public String getMinVersion() {
        return minVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Parses "major.minor.patch". Missing or non-numeric parts count as 0, and anything after a
     * part's digits (such as "-beta") is ignored.
     */
    public static DetailedVersion getDetailedVersion(String version) {
        int[] parts = new int[3];
        if (version != null) {
            String[] split = version.trim().split("\\.");
            for (int i = 0; i < parts.length && i < split.length; i++) {
                String digits = split[i].replaceAll("^(\\d*).*$", "$1");
                parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            }
        }
        return new DetailedVersion(parts[0], parts[1], parts[2]);
    }

    public static class DetailedVersion {
        private final int versionMajor;
        private final int versionMinor;
        private final int versionPatch;

        DetailedVersion(int versionMajor, int versionMinor, int versionPatch) {
            this.versionMajor = versionMajor;
            this.versionMinor = versionMinor;
            this.versionPatch = versionPatch;
        }

        public int getVersionMajor() {
            return versionMajor;
        }

        public int getVersionMinor() {
            return versionMinor;
        }

        public int getVersionPatch() {
            return versionPatch;
        }

        public boolean isLessThan(DetailedVersion other) {
            if (versionMajor != other.versionMajor) return versionMajor < other.versionMajor;
            if (versionMinor != other.versionMinor) return versionMinor < other.versionMinor;
            return versionPatch < other.versionPatch;
        }
    }
}
