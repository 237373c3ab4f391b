#!/usr/bin/env bash
# Regenerates R into $BUILD_DIR (default target), then runs tools/closure.py over all sources.
# Prints the excluded files to $BUILD_DIR/excluded.txt; $BUILD_DIR/closure/first.err holds the
# errors of the first pass (all sources together): grep it for a package's files.
# With --sync it also rewrites the exclude list in pom.xml.
set -e
cd "$(dirname "$0")/.."
export BUILD_DIR=${BUILD_DIR:-target}
mvn -B -q -o -Dbuild.dir="$BUILD_DIR" generate-sources dependency:build-classpath -Dmdep.outputFile="$BUILD_DIR/cp.txt" -Dmdep.includeScope=compile >"$BUILD_DIR.mvn.log" 2>&1 || { tail -40 "$BUILD_DIR.mvn.log"; exit 1; }
# Kotlin sources: compile them first and keep their classes apart for the closure
rm -rf "$BUILD_DIR/ktclasses"
if grep -q kotlin-maven-plugin pom.xml; then
  mvn -B -q -o -Dbuild.dir="$BUILD_DIR" org.jetbrains.kotlin:kotlin-maven-plugin:compile@kotlin-compile >"$BUILD_DIR.kt.log" 2>&1 || { grep -E 'ERROR|e: ' "$BUILD_DIR.kt.log" | head -20; exit 1; }
  python3 - "$BUILD_DIR" <<'PY'
import os, shutil, sys
bd = sys.argv[1]
for d, _, fs in os.walk(bd + '/classes/com/tormelin'):
    for f in fs:
        p = os.path.join(d, f)
        if f.endswith('.class') and b'.kt' in open(p, 'rb').read():
            q = bd + '/ktclasses/' + os.path.relpath(p, bd + '/classes')
            os.makedirs(os.path.dirname(q), exist_ok=True)
            shutil.copy(p, q)
PY
fi
if [ "$1" = "--sync" ]; then python3 tools/sync-excludes.py; else python3 tools/closure.py src/main/java stubs/sdk > "$BUILD_DIR/excluded.txt"; wc -l < "$BUILD_DIR/excluded.txt"; fi
