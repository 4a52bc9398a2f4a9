// Stand-in for androidx.profileinstaller.ProfileInstallerInitializer (not obtainable here). The
// project only names the type (app.assist.BackgroundTask takes one in a constructor); installing
// a profile has no meaning here, so it has no members.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
