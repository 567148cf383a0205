#!/usr/bin/env python3
"""Unzips each AAR into AARS_DIR/<name>/ (res, manifest, R.txt for aapt) and the classes of
its classes.jar and libs/*.jar into CLASSES_DIR. Usage: unpack-aars.py AAR_FILES AARS_DIR CLASSES_DIR"""
import io, os, sys, zipfile

files, aars, classes = sys.argv[1:4]
for name in sorted(os.listdir(files)):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(aars, name[:-4])
    if os.path.isdir(out):
        continue
    with zipfile.ZipFile(os.path.join(files, name)) as aar:
        aar.extractall(out)
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    jar.extractall(classes)
