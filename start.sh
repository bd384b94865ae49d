#!/usr/bin/env bash
# The start: MainMenu on the simulated phone under Robolectric, then the steps given as arguments
# (see README), or with none given, the steps read from standard input, a step a line; with the
# stand-in server of stubs/ up. Examples:
#   bash start.sh --sim=ar click but_nuevo_juego wait 2000 back
#   printf 'click but_nuevo_juego\nwait 30000\n' | bash start.sh
set -e
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --no-audit --no-fund >&2
mkdir -p target
if [ $# -gt 1 ] || { [ $# -eq 1 ] && [[ $1 != --sim=* ]]; }; then
  args=target/start.args
  printf '%s\n' "$@" > "$args"
else
  # Surefire keeps the forked JVM's standard input: ours goes to Start through a named pipe
  args=target/start.pipe
  rm -f "$args" && mkfifo "$args"
  exec 3<&0
  # its first line is --sim=xx, or an empty one, so that the launch shows before any input
  (printf '%s\n' "$@"; exec cat <&3) > "$args" & copier=$!
  trap 'kill "$copier" 2>/dev/null || true' EXIT
fi
bash stubs/with-server.sh mvn -q -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="$args" < /dev/null
