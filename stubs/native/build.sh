#!/bin/sh
# Builds the stand-ins for the native PDF engines (libddpdf.so, libddpdfreflow.so) that
# PDFWrap and PDFReflowWrap load. Usage: sh stubs/native/build.sh OUTDIR (e.g. target/native);
# run with -Djava.library.path=OUTDIR. Needs gcc and a JDK (JAVA_HOME, or the javac on PATH).
set -e
OUT=${1:-target/native}
DIR=$(dirname "$0")
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$OUT"
for lib in ddpdf ddpdfreflow; do
  gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$lib.so" "$DIR/$lib.c"
done
