#!/usr/bin/env bash
# Starts the stand-in server, runs the app under Robolectric from its launcher activity against it
# (ScreenerStart), then stops the server.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-18080}
KEYSTORE=target/screener-server.p12
if [ ! -f "$KEYSTORE" ]; then
  mkdir -p target
  keytool -genkeypair -keyalg RSA -dname CN=api-host.example -keystore "$KEYSTORE" -storepass changeit \
    -ext SAN=dns:api-host.example,dns:screener-api.example,dns:metrics-server.example
fi
java stubs/server/ScreenerServer.java "$PORT" "$KEYSTORE" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B test -Dtest=ScreenerStart -Dsurefire.failIfNoSpecifiedTests=false -Dscreener.port="$PORT"
