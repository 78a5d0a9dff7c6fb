#!/usr/bin/env bash
# Builds what the stand-ins need into target/ (pom.xml runs it before the tests; $1 = the JDK's home):
# target/native/libboxsdk.so from stubs/native/boxsdk.c.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$1
mkdir -p target/native
if [ ! target/native/libboxsdk.so -nt stubs/native/boxsdk.c ]; then
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" stubs/native/boxsdk.c -o target/native/libboxsdk.so
fi
