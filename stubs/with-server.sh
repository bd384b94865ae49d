#!/usr/bin/env bash
# Runs a command while the local stand-in server (stubs/server: geocoding service and
# the app's game server) is up on 127.0.0.1:${PORT:-80}; exits with the command's code.
# Usage: bash stubs/with-server.sh <command...>  (after: npm ci --prefix stubs/server)
port="${PORT:-80}"
PORT="$port" node "$(dirname "$0")/server/server.js" >&2 & pid=$!
trap 'kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  kill -0 "$pid" 2>/dev/null || { echo "stand-in server failed to start" >&2; exit 1; }
  sleep 0.2
done
(exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null || { echo "stand-in server not answering on port $port" >&2; exit 1; }
"$@"
exit $?
