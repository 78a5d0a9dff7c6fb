#!/usr/bin/env bash
# Builds what the stand-ins need into target/ (pom.xml runs it before the tests; $1 = the JDK's home):
# target/native/libboxsdk.so from stubs/native/boxsdk.c, and target/stand-ins.p12, the stand-in TLS
# key of the maker's host names with its certificate as a trusted entry (server key and trust store).
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$1
mkdir -p target/native
if [ ! target/native/libboxsdk.so -nt stubs/native/boxsdk.c ]; then
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" stubs/native/boxsdk.c -o target/native/libboxsdk.so
fi
store=target/stand-ins.p12
if [ ! -f "$store" ]; then
  names=dns:api.vendor.example,dns:api.updates.example,dns:api.activation.example,dns:file.example,dns:stats.example,dns:policy.example
  keytool=("$jdk/bin/keytool" -storetype PKCS12 -storepass stand-ins)
  rm -f "$store.tmp" target/stand-ins.cer
  "${keytool[@]}" -genkeypair -keystore "$store.tmp" -alias stand-ins -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=stand-ins -ext "SAN=$names" -keypass stand-ins
  "${keytool[@]}" -exportcert -keystore "$store.tmp" -alias stand-ins -file target/stand-ins.cer
  "${keytool[@]}" -importcert -noprompt -keystore "$store.tmp" -alias stand-ins-trusted -file target/stand-ins.cer
  mv "$store.tmp" "$store"
fi
