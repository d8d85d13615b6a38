#!/usr/bin/env bash
# The start command: runs the Papaya server stand-in on a loopback port (PAPAYA_PORT, 8765 by
# default), then opens EntryActivity on the Robolectric host against it.
set -e
cd "$(dirname "$0")/.."
port=${PAPAYA_PORT:-8765}
java stubs/host/host/PapayaServer.java "$port" stubs/host/data &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dpapaya.server="http://127.0.0.1:$port/"
