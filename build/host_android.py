"""Copies android-all, less android.os.Build, for the test JVM's own class path.

Robolectric loads the whole android-all into its sandbox by itself. Outside the sandbox, RxJava and
conscrypt look for android.os.Build through the system class loader, and the copy there can't run its
static initializer (its natives live only in the sandbox): without it, they see a plain JVM.
"""
import os
import sys
import zipfile

source, target = sys.argv[1:3]
if not (os.path.exists(target) and os.path.getmtime(target) >= os.path.getmtime(source)):
    with zipfile.ZipFile(source) as jar, zipfile.ZipFile(target + '.tmp', 'w') as copy:
        for entry in jar.infolist():
            if not entry.filename.startswith('android/os/Build'):
                copy.writestr(entry, jar.read(entry.filename))
    os.replace(target + '.tmp', target)
