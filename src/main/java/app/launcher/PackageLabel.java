/*
 * Value type pairing a package name with a label, with equality and hashing over both fields so it
 * can serve as a map key or set element.
 */
package app.launcher;

import java.util.Objects;

public final class PackageLabel {
    public final String pkg;
    public final String label;

    public PackageLabel(String pkg, String label) {
        this.pkg = pkg;
        this.label = label;
    }

    @Override
    public final String toString() {
        return "Pack(pkg=" + pkg + ", label=" + label + ")";
    }

    @Override
    public final int hashCode() {
        // Combines as pkg hash times 31 plus label hash, matching equals, which compares both
        // fields.
        return pkg.hashCode() * 31 + label.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PackageLabel)) return false;
        PackageLabel r = (PackageLabel) o;
        if (!Objects.equals(pkg, r.pkg)) return false;
        if (!Objects.equals(label, r.label)) return false;
        return true;
    }
}
