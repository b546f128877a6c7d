#!/usr/bin/env bash
# Compiles the whole tree with the left-out list ignored and prints every error, sorted by file:
# first Kotlin's (kotlinc sees the Java sources too), then Java's (javac sees the Kotlin classes
# only when Kotlin compiled). BUILD_DIR names another build folder than target/.
cd "$(dirname "$0")/.."
dir=${BUILD_DIR:-$PWD/target}
log=$dir/whole-compile.log
mkdir -p "$dir"
mvn -B -Pwhole compile -Dbuild.dir="$dir" -Dmaven.compiler.failOnError=false > "$log" 2>&1
if grep -q 'kotlin-maven-plugin.*(compile) on project' "$log"; then
  mvn -B -Pwhole compile -Dbuild.dir="$dir" -Dkotlin.phase=none -Dmaven.compiler.failOnError=false >> "$log" 2>&1
fi
sed -nE -e 's#^\[ERROR\] (file://)?'"$dir"'/included-src/([^:]+):\[?([0-9]+)[,:]([0-9]+)\]? (.*)#src/main/java/\2:\3:\4: \5#p' \
  -e 's#^\[ERROR\] (file://)?'"$dir"'/included-stubs/([^:]+):\[?([0-9]+)[,:]([0-9]+)\]? (.*)#stubs/\2:\3:\4: \5#p' "$log" \
  | sort -t: -k1,1 -k2,2n -u
