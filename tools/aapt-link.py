#!/usr/bin/env python3
"""Links the app's resources with the AARs' res folders through Debian's aapt (aapt1).
Writes target/app.apk (which Robolectric reads) and the R.java of the app's package, of every
library package and of each package whose R the code imports and no committed R.java holds.
aapt1 can't read some newer library resources as they come, so copies of them are rewritten
first: <macro> inlined, <id/> written as <item type="id"/>, format dropped where a library
re-declares an android: attr, -v30 and newer folders dropped, @id/ forward references made
@+id/, percentage dimens made fraction items and unitless ones float items, android:lStar removed.
Installs Debian's aapt and android-framework-res when they are missing.
Usage: aapt-link.py MAIN_DIR AARS_DIR FRAMEWORK_APK TARGET_DIR SRC_OUT"""
import os, re, shutil, subprocess, sys

main_dir, aars, framework, target, src_out = sys.argv[1:6]
if not shutil.which("aapt") or not os.path.exists(framework):
    subprocess.run(["apt-get", "update", "-qq"], check=True)
    subprocess.run(["apt-get", "install", "-y", "-qq", "aapt", "android-framework-res"], check=True,
                   env=dict(os.environ, DEBIAN_FRONTEND="noninteractive"))
res_out = os.path.join(target, "aar-res")
shutil.rmtree(res_out, ignore_errors=True)


def rewrite(text, macros):
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>\s*', "", text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r"<id name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:translation[XYZ]")', r"<attr \1", text)
    text = re.sub(r'(<attr name="android:translation[XYZ]") format="[^"]*"', r"\1", text)
    text = re.sub(r'<dimen name=("[^"]*")>(-?[\d.]+%)</dimen>', r'<item name=\1 type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<dimen name=("[^"]*")>(-?[\d.]+)</dimen>', r'<item name=\1 type="dimen" format="float">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    return text


symbols = {}  # package -> R.txt of its library
res_dirs = []
for aar in sorted(os.listdir(aars)):
    base = os.path.join(aars, aar)
    manifest = os.path.join(base, "AndroidManifest.xml")
    rtxt = os.path.join(base, "R.txt")
    if os.path.exists(manifest) and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        symbols[re.search(r'package="([^"]+)"', open(manifest).read()).group(1)] = rtxt
    res = os.path.join(base, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and "/values" in root:
                for name, value in re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', open(os.path.join(root, f)).read()):
                    macros[name] = value.strip()
    out = os.path.join(res_out, aar)
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(out, folder))
        for f in os.listdir(os.path.join(res, folder)):
            src, dst = os.path.join(res, folder, f), os.path.join(out, folder, f)
            if f.endswith(".xml"):
                text = rewrite(open(src, encoding="utf-8").read(), macros)
                if folder.startswith("layout"):
                    text = re.sub(r'="@id/', '="@+id/', text)
                open(dst, "w", encoding="utf-8").write(text)
            else:
                shutil.copy(src, dst)
    res_dirs.append(out)

# R packages the code imports that no committed R.java holds
committed = set()
imported = set()
java = os.path.join(main_dir, "java")
for root, _, files in os.walk(java):
    if "R.java" in files:
        committed.add(os.path.relpath(root, java).replace(os.sep, "."))
    for f in files:
        if f.endswith((".kt", ".java")):
            imported.update(re.findall(r"^import ([\w.]+)\.R$", open(os.path.join(root, f), encoding="utf-8").read(), re.M))
app_package = re.search(r'package="([^"]+)"', open(os.path.join(main_dir, "AndroidManifest.xml")).read()).group(1)

gen = os.path.join(target, "aapt-gen")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id", "-J", gen, "--output-text-symbols", gen,
       "-M", os.path.join(main_dir, "AndroidManifest.xml"), "-S", os.path.join(main_dir, "res")]
for d in res_dirs:
    cmd += ["-S", d]
assets = os.path.join(main_dir, "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-I", framework, "-F", os.path.join(target, "app.apk")]
if subprocess.run(cmd).returncode:
    sys.exit(1)


def read_symbols(path):
    out = {}
    for line in open(path):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        out[(rtype, name)] = (kind, value)
    return out


merged = read_symbols(os.path.join(gen, "R.txt"))


def write_r(package, keys):
    types = {}
    for rtype, name in sorted(keys):
        if (rtype, name) in merged:
            types.setdefault(rtype, []).append((name,) + merged[(rtype, name)])
    lines = [f"package {package};", "", "public final class R {"]
    for rtype, entries in types.items():
        lines.append(f"  public static final class {rtype} {{")
        lines += [f"    public static {kind} {name} = {value};" for name, kind, value in entries]
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(src_out, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(lines) + "\n")


for package, rtxt in symbols.items():
    if package not in committed:
        write_r(package, read_symbols(rtxt).keys())
for package in (imported | {app_package}) - committed - set(symbols):
    write_r(package, merged.keys())
