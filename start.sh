#!/usr/bin/env bash
# The start: MainMenu on the simulated phone under Robolectric, then the steps given as arguments
# (see README), with the stand-in server of stubs/ up. Example:
#   bash start.sh --sim=ar click but_nuevo_juego wait 2000 back
set -e
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start.args
exec bash stubs/with-server.sh mvn -q -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args=target/start.args
