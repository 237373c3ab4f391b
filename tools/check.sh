#!/usr/bin/env bash
# Regenerates R into $BUILD_DIR (default target), then runs tools/closure.py over all sources.
# Prints the excluded files to $BUILD_DIR/excluded.txt; $BUILD_DIR/closure/first.err holds the
# errors of the first pass (all sources together): grep it for a package's files.
# With --sync it also rewrites the exclude list in pom.xml.
set -e
cd "$(dirname "$0")/.."
export BUILD_DIR=${BUILD_DIR:-target}
mvn -B -q -o -Dbuild.dir="$BUILD_DIR" generate-sources dependency:build-classpath -Dmdep.outputFile="$BUILD_DIR/cp.txt" -Dmdep.includeScope=compile >"$BUILD_DIR.mvn.log" 2>&1 || { tail -40 "$BUILD_DIR.mvn.log"; exit 1; }
if [ "$1" = "--sync" ]; then python3 tools/sync-excludes.py; else python3 tools/closure.py src/main/java stubs/sdk > "$BUILD_DIR/excluded.txt"; wc -l < "$BUILD_DIR/excluded.txt"; fi
