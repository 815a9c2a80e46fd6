#!/usr/bin/env bash
# Builds the app and runs every test with the stand-in servers up (installs what the build needs first).
set -uo pipefail
cd "$(dirname "$0")/.."
bash tools/install.sh || exit 1
bash stubs/servers.sh start || exit 1
mvn -B test "$@"; rc=$?
bash stubs/servers.sh stop
exit $rc
