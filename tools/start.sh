#!/usr/bin/env bash
# Starts the app: the stand-in servers, then com.calbevio.MainActivity under Robolectric (its host
# here); leaves a picture of its screen in target/main-screen.png.
set -uo pipefail
cd "$(dirname "$0")/.."
bash tools/install.sh || exit 1
bash stubs/servers.sh start || exit 1
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false; rc=$?
bash stubs/servers.sh stop
[ $rc = 0 ] && echo "screen: target/main-screen.png"
exit $rc
