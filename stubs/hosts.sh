#!/usr/bin/env bash
# Starts and stops the app's hosts here: the local XMPP server (stubs/xmpp) and the REST API
# stand-in (stubs/api); `test` runs every test with both up, `app` starts the app under Robolectric.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
start() { bash stubs/xmpp/prosody.sh start; bash stubs/api/api.sh start; }
stop() { bash stubs/api/api.sh stop || true; bash stubs/xmpp/prosody.sh stop || true; }
case "${1:-}" in
  start) start ;;
  stop) stop ;;
  test) start; trap stop EXIT; mvn -B test ;;
  app) start; trap stop EXIT
       mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dredirect.output=false "${@:2}" ;;
  *) echo "usage: $0 start|stop|test|app" >&2; exit 2 ;;
esac
