#!/bin/bash
# Compiles the given source files (and what they reference, through -sourcepath) against the
# project's class path into a scratch folder, to see a file's errors without touching target/.
# Usage: build/check.sh path/to/A.java [more.java ...]
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
[ -d target/aar-classes ] || bash build/prepare.sh
OUT=$(mktemp -d)
javac -nowarn -Xmaxerrs 2000 -encoding UTF-8 -source 8 -target 8 -proc:none -implicit:none -d "$OUT" \
  -cp "$(cat target/cp.txt):target/aar-classes:target/aar-test-classes" \
  -sourcepath src/main/java:stubs:target/generated-sources/r "$@" 2>&1 | grep -v '^warning: \[options\]\|^Note:\|^1 warning'
rc=${PIPESTATUS[0]}
rm -rf "$OUT"
exit $rc
