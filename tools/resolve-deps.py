#!/usr/bin/env python3
"""Resolves the Android dependency closure the way Gradle would (highest requested version
per group:artifact, Gradle module metadata first, POM otherwise) and prints one
group:artifact:version:extension line each. Maven's own resolver can't follow this graph
(AAR children without <type>aar</type>, exact-version ranges), so android-libs/pom.xml
lists the printed closure flat. Usage: tools/resolve-deps.py roots.txt > closure.txt"""
import json, os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def path(g, a, v, ext):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.{ext}")


def fetch(coords):
    """Downloads the .pom and .module of each g:a:v through Maven, in one run."""
    want = [(g, a, v, e) for g, a, v in coords for e in ("pom", "module")
            if not os.path.exists(path(g, a, v, e)) and not os.path.exists(path(g, a, v, e) + ".none")]
    if not want:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>{e}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>" for g, a, v, e in want)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>"
                    f"<version>1</version><packaging>pom</packaging><dependencies>{deps}</dependencies></project>")
        subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=d, capture_output=True)
    for g, a, v, e in want:
        p = path(g, a, v, e)
        if not os.path.exists(p):
            os.makedirs(os.path.dirname(p), exist_ok=True)
            open(p + ".none", "w").close()


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            rank = {"alpha": 0, "beta": 0, "rc": 0, "dev": -1}.get(re.sub(r"\d", "", p.lower()), 1)
            out.append((rank, 0, p))
    return out


def clean(v):
    v = v.strip()
    if v.startswith("[") or v.startswith("("):
        lo = v[1:-1].split(",")[0].strip()
        return lo or None
    return v


class Pom:
    def __init__(self, g, a, v):
        self.ok = os.path.exists(path(g, a, v, "pom"))
        self.props, self.mgmt, self.deps, self.packaging = {}, {}, [], "jar"
        if not self.ok:
            return
        root = ET.parse(path(g, a, v, "pom")).getroot()
        t = lambda e, n: (e.findtext(NS + n) or "").strip()
        par = root.find(NS + "parent")
        parent = None
        if par is not None:
            pg, pa, pv = t(par, "groupId"), t(par, "artifactId"), t(par, "version")
            fetch([(pg, pa, pv)])
            parent = Pom(pg, pa, pv)
            self.props.update(parent.props)
            self.mgmt.update(parent.mgmt)
        self.props.update({"project.version": v, "version": v, "project.groupId": g, "pom.version": v})
        pe = root.find(NS + "properties")
        if pe is not None:
            for c in pe:
                self.props[c.tag.replace(NS, "")] = (c.text or "").strip()
        sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        self.packaging = t(root, "packaging") or "jar"
        dm = root.find(NS + "dependencyManagement/" + NS + "dependencies")
        for d in (dm if dm is not None else []):
            dg, da, dv = sub(t(d, "groupId")), sub(t(d, "artifactId")), sub(t(d, "version"))
            if t(d, "scope") == "import":
                fetch([(dg, da, dv)])
                self.mgmt.update(Pom(dg, da, dv).mgmt)
            else:
                self.mgmt[(dg, da)] = dv
        ds = root.find(NS + "dependencies")
        for d in (ds if ds is not None else []):
            if t(d, "scope") in ("test", "provided", "system") or t(d, "optional") == "true":
                continue
            dg, da = sub(t(d, "groupId")), sub(t(d, "artifactId"))
            dv = sub(t(d, "version")) or self.mgmt.get((dg, da), "")
            if dv:
                self.deps.append((dg, da, clean(dv), t(d, "type") or "jar"))


def node(g, a, v):
    """(redirect, dependencies, constraints, extension) of one g:a:v."""
    mod = path(g, a, v, "module")
    if os.path.exists(mod):
        meta = json.load(open(mod))
        best = None
        for var in meta.get("variants", []):
            at = var.get("attributes", {})
            if at.get("org.gradle.usage") != "java-runtime" or at.get("org.gradle.category", "library") != "library":
                continue
            plat = at.get("org.jetbrains.kotlin.platform.type")
            rank = {"androidJvm": 0, "jvm": 1, None: 2}.get(plat)
            if rank is not None and "debug" in var.get("name", "").lower():
                rank += 0.5
            if rank is not None and (best is None or rank < best[0]):
                best = (rank, var)
        if best:
            var = best[1]
            if "available-at" in var:
                r = var["available-at"]
                return (r["group"], r["module"], r["version"]), [], [], None
            ver = lambda d: clean(d.get("version", {}).get("strictly") or d.get("version", {}).get("requires") or "")
            deps = [(d["group"], d["module"], ver(d)) for d in var.get("dependencies", []) if ver(d)]
            cons = [(d["group"], d["module"], ver(d)) for d in var.get("dependencyConstraints", []) if ver(d)]
            files = var.get("files", [])
            ext = files[0]["url"].rsplit(".", 1)[-1] if files else None
            return None, deps, cons, ext
    pom = Pom(g, a, v)
    ext = "aar" if pom.packaging == "aar" else ("pom" if pom.packaging == "pom" else "jar")
    return None, [(g2, a2, v2) for g2, a2, v2, _ in pom.deps], [], ext


def main():
    roots = [l.split()[0].split(":") for l in open(sys.argv[1]) if l.strip() and not l.startswith("#")]
    pins = {}
    while True:
        chosen = {(g, a): v for g, a, v in roots}
        chosen.update(pins)
        floors = {}
        info = {}
        changed = True
        while changed:
            changed = False
            todo = [(g, a, v) for (g, a), v in chosen.items() if (g, a, v) not in info]
            if not todo:
                break
            fetch(todo)
            for g, a, v in todo:
                info[(g, a, v)] = node(g, a, v)
                red, deps, cons, ext = info[(g, a, v)]
                for g2, a2, v2 in ([red] if red else deps):
                    cur = chosen.get((g2, a2))
                    if (g2, a2) in pins and (g2, a2, v2) != (g2, a2, pins[(g2, a2)]) and cur:
                        continue
                    if cur is None or vkey(v2) > vkey(cur):
                        chosen[(g2, a2)] = v2
                        changed = True
                for g2, a2, v2 in cons:
                    if (g2, a2) not in pins and (floors.get((g2, a2)) is None or vkey(v2) > vkey(floors[(g2, a2)])):
                        floors[(g2, a2)] = v2
        raised = False
        for ga, v in floors.items():
            if ga in chosen and vkey(v) > vkey(chosen[ga]):
                pins[ga] = v
                raised = True
        if not raised:
            break
    # keep only what the roots reach with the chosen versions
    seen, stack = set(), [(g, a) for g, a, _ in roots]
    while stack:
        ga = stack.pop()
        if ga in seen:
            continue
        seen.add(ga)
        red, deps, _, _ = info[(ga[0], ga[1], chosen[ga])]
        stack += [(g, a) for g, a, _ in ([red] if red else deps)]
    for ga in sorted(seen):
        red, _, _, ext = info[(ga[0], ga[1], chosen[ga])]
        if not os.path.exists(path(ga[0], ga[1], chosen[ga], "pom")):
            print(f"not served: {ga[0]}:{ga[1]}:{chosen[ga]}", file=sys.stderr)
        elif red is None and ext not in (None, "pom"):
            print(f"{ga[0]}:{ga[1]}:{chosen[ga]}:{ext}")


if __name__ == "__main__":
    main()
