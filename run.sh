#!/usr/bin/env bash
# Starts the whole program: the server stand-in, then the MIDlet in a 240x320 MicroEmulator window
# (under Xvfb when there is no display). HTTP goes to the stand-in through the JVM's proxy setting.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp target/test-classes StubServer "$PORT" stubs/data &
STUB=$!
trap 'kill $STUB 2>/dev/null' EXIT
mkdir -p ~/.microemulator/filesystem/c/Images ~/.microemulator/filesystem/c/Sounds ~/.microemulator/filesystem/e
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :99 -screen 0 480x640x24 &
  export DISPLAY=:99
  sleep 1
fi
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -cp "target/test-classes:$(cat target/classpath.txt):target/classes" \
  org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --resizableDevice 240 320 SearchMIDlet
