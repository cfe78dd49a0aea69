#!/usr/bin/env bash
# Starts and stops the stand-in for the app's own REST backend (stubs/api/ApiStub.java, not the
# real server) on 127.0.0.1:${API_PORT:-80}. Its log is target/api-stub.log; the verification
# codes it "e-mails" are the lines `OTP <email> <code>`.
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
port="${API_PORT:-80}"; out="$root/target/api-stub"; pidf="$root/target/api-stub.pid"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
case "${1:-}" in
  start)
    if up; then echo "127.0.0.1:$port already answers"; exit 0; fi
    mkdir -p "$out"
    javac -d "$out" "$root/stubs/api/ApiStub.java"
    nohup java -cp "$out" ApiStub "$root" "$port" </dev/null >>"$root/target/api-stub.log" 2>&1 &
    echo $! > "$pidf"
    for _ in $(seq 100); do
      if up; then echo "API stand-in on 127.0.0.1:$port (log: target/api-stub.log)"; exit 0; fi
      kill -0 "$(cat "$pidf")" 2>/dev/null || break
      sleep 0.1
    done
    echo "API stand-in did not start; see target/api-stub.log" >&2; exit 1 ;;
  stop)
    if [ -f "$pidf" ]; then
      pid=$(cat "$pidf"); kill "$pid" 2>/dev/null || true
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
      rm -f "$pidf"
    fi ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
