#!/usr/bin/env bash
# Copies src/main/java to BUILD_DIR/staged-src, leaving out the first-commit files listed
# in tools/pending.txt (those whose gaps are not written yet). Delete this step, the list and
# pom.xml's sourceDirectory once the list is empty.
# Usage: stage.sh BASEDIR BUILD_DIR
set -euo pipefail
BASEDIR=${1:?basedir}; T=${2:?build dir}
rm -rf "$T/staged-src"; mkdir -p "$T/staged-src"
cp -r "$BASEDIR/src/main/java/." "$T/staged-src/"
grep -v '^\s*\(#\|$\)' "$BASEDIR/tools/pending.txt" | while read -r f; do rm -f "$T/staged-src/$f"; done
