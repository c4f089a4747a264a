#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had here. Answers the app's two POSTs from a data
file of babies per user and pee records per baby (default: data.json beside this file):
  /getBabyList {"userid"}          -> that user's babies
  /getPeeData  {"babyid", "date"}  -> that baby's records of that day, in the file's order
as {"flag":"0","msg":"","datalist":[...]}; bad input gets flag "1" and a msg.
Usage: python3 stubs/server.py [PORT [DATA_FILE]]   (port 8765 by default)"""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
DATA_FILE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'data.json')
with open(DATA_FILE, encoding='utf-8') as f:
    DATA = json.load(f)


def parse_date(text):
    """2026-3-5 or 2026-03-05."""
    return datetime.date(*(int(part) for part in text.split('-')))


def answer(path, body):
    if path == '/getBabyList':
        return DATA['babies'].get(body['userid'], [])
    if path == '/getPeeData':
        day = parse_date(body['date']).isoformat()
        return [r for r in DATA['pee'].get(body['babyid'], []) if r['pee_time'].startswith(day)]
    raise KeyError('unknown path ' + path)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))))
            reply = {'flag': '0', 'msg': '', 'datalist': answer(self.path, body)}
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            reply = {'flag': '1', 'msg': 'bad request: %s' % e}
        data = json.dumps(reply, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
