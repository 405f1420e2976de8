"""Stand-in for the chat completions server that AI Characters talks to (AppConfig.baseUrl); not the real service.
Usage: python3 stubs/chat_server.py [port]  (default 8765); point config.json's baseUrl at
http://127.0.0.1:PORT/v1/chat/completions
"""
import itertools
import json
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
_ids = itertools.count(1)


def make_png(size=64, rgb=(70, 130, 180)):
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)
    row = b"\x00" + bytes(rgb) * size
    ihdr = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr)
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


PNG = make_png()


def words(text):
    return len(str(text or "").split())


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def error(self, status, message):
        self.send(status, {"error": {"message": message, "code": str(status)}})

    def do_GET(self):
        if self.path.split("?")[0] == "/image.png":
            self.send(200, PNG, "image/png")
        else:
            self.error(404, "Not found: " + self.path)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        if self.path.split("?")[0] != "/v1/chat/completions":
            return self.error(404, "Not found: " + self.path)
        auth = self.headers.get("Authorization") or ""
        if not auth.startswith("Bearer ") or not auth[len("Bearer "):].strip():
            return self.error(401, "Missing API key")
        try:
            req = json.loads(raw.decode("utf-8"))
            messages = req["messages"]
            if not isinstance(messages, list) or not messages:
                raise ValueError
        except (ValueError, KeyError, TypeError, UnicodeDecodeError):
            return self.error(400, "Malformed JSON or no messages")
        model = req.get("model") or "unknown-model"
        text = next((m.get("content", "") for m in reversed(messages)
                     if isinstance(m, dict) and m.get("role") == "user"), "")
        reply = f"[{model}] You said: {text}"
        if any(w in str(text).lower() for w in ("draw", "picture", "нарисуй")):
            host = self.headers.get("Host") or f"127.0.0.1:{PORT}"
            reply += f"\n\n![picture](http://{host}/image.png)"
        prompt = sum(words(m.get("content")) for m in messages if isinstance(m, dict))
        completion = words(reply)
        self.send(200, {
            "id": f"stub-{next(_ids)}", "object": "chat.completion", "model": model,
            "choices": [{"index": 0, "message": {"role": "assistant", "content": reply},
                         "finish_reason": "stop"}],
            "usage": {"prompt_tokens": prompt, "completion_tokens": completion,
                      "total_tokens": prompt + completion},
        })

    def log_message(self, fmt, *args):
        print(f"{self.command} {self.path} -> {args[1] if len(args) > 1 else ''}", flush=True)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print(f"Stub chat server on http://127.0.0.1:{PORT}/v1/chat/completions", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
