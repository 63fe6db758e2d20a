#!/usr/bin/env python3
"""Recomputes the build's list of files left out (pom.xml, between EXCLUDES BEGIN and END).

javac compiles every class that a built file names, so the built set must be closed: this compiles
all sources with no source path, drops every file with an error, and repeats until what is left
compiles. Needs R (run `mvn -q generate-sources` first). Prints the files left out.
"""
import glob, os, re, subprocess, sys, tempfile

JAR = os.path.expanduser("~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/"
                         "android-all-15-robolectric-14663667-2.jar")
ROOTS = ["src/main/java", "stubs", "target/generated-sources/r"]


def main():
    os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
    files = sorted(p for r in ROOTS for p in glob.glob(r + "/**/*.java", recursive=True))
    built, out = set(files), []
    with tempfile.TemporaryDirectory() as d:
        while True:
            r = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8", "-proc:none",
                                "-implicit:none", "-sourcepath", "", "-cp", JAR, "-d", d] + sorted(built),
                               capture_output=True, text=True)
            bad = {os.path.relpath(m.group(1)) for m in re.finditer(r"^(.*?\.java):\d+: error:", r.stderr, re.M)}
            if r.returncode == 0:
                break
            if not bad:
                sys.exit(r.stderr)
            built -= bad
    left = sorted(set(files) - built)
    excl = "".join(f"            <exclude>{os.path.relpath(p, next(x for x in ROOTS if p.startswith(x)))}</exclude>\n"
                   for p in left)
    pom = open("pom.xml").read()
    pom = re.sub(r"(<!-- EXCLUDES BEGIN -->\n).*?(\s*<!-- EXCLUDES END -->)", lambda m: m.group(1) + excl.rstrip("\n") + m.group(2),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    print(f"{len(built)} built, {len(left)} left out")
    for p in left:
        print(p)


main()
