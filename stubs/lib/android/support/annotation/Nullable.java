// Stand-in for support-annotations' Nullable (no registry here serves support-annotations); compile-time marker only.
package android.support.annotation;

public @interface Nullable {
}
