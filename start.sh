#!/usr/bin/env bash
# Starts the stand-in server, runs the app under Robolectric from its launcher activity against it
# (ScreenerStart), then stops the server.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-18080}
java stubs/server/ScreenerServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B test -Dtest=ScreenerStart -Dsurefire.failIfNoSpecifiedTests=false -Dscreener.port="$PORT"
