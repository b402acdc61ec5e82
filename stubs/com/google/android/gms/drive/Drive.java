// Stand-in for the Drive Android API (not served here): only the scope that the sign-in asks for.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
}
