// Stand-in for two web services the app calls, for tests on this machine only:
//  1. the Google reverse-geocoding service (maps.googleapis.com/maps/api/geocode/json),
//     reached through a hosts file that points that name at 127.0.0.1;
//  2. the app's original game server: users, scores and rankings (POST .../api)
//     and the country pictures (GET .../paises_coloreados/pregunta_xx.jpg).
// Plain Node http, everything kept in memory. Listens on 127.0.0.1:$PORT (default 80).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const coder = require('@rapideditor/country-coder');

// code -> English name, from the app's own data file
const names = new Map();
const tsv = fs.readFileSync(path.join(__dirname, '../../src/main/assets/countries.tsv'), 'utf8');
for (const line of tsv.split('\n')) {
  const f = line.split('\t');
  if (f.length > 1) names.set(f[0], f[1]);
}

// ---- geocoding ----
function geocode(latlng) {
  const [lat, lng] = String(latlng || '').split(',').map(Number);
  if (!Number.isFinite(lat) || !Number.isFinite(lng)) return null;
  // country-coder takes [lng, lat]; territory level gives e.g. PR, GF, GL as Google does
  const f = coder.feature([lng, lat], { level: 'territory', maxLevel: 'country', withProp: 'iso1A2' });
  if (!f) return { status: 'ZERO_RESULTS', results: [] };
  const code = f.properties.iso1A2;
  const name = names.get(code) || f.properties.nameEn;
  return {
    status: 'OK',
    results: [{
      address_components: [{ long_name: name, short_name: code, types: ['country', 'political'] }],
      formatted_address: name,
      geometry: { location: { lat, lng } },
      types: ['country', 'political'],
    }],
  };
}

// ---- game server ----
const users = new Map(); // id -> { name, country, scores: [{ score, time }] }
let lastId = 0;

function best(user, since) {
  let b = null;
  for (const s of user.scores) if (s.time >= since && (b === null || s.score > b)) b = s.score;
  return b;
}

function position(record, country) {
  let higher = 0;
  for (const u of users.values()) {
    if (country !== undefined && u.country !== country) continue;
    const b = best(u, 0);
    if (b !== null && b > record) higher++;
  }
  return String(higher + 1);
}

function ranking(periodo, country) {
  const now = new Date();
  const day = 24 * 3600 * 1000;
  const since = { hoy: new Date(now.getFullYear(), now.getMonth(), now.getDate()).getTime(),
                  semana: now - 7 * day, mes: now - 30 * day, siempre: 0 }[periodo];
  if (since === undefined) return null;
  const results = [];
  for (const [id, u] of users) {
    if (country !== undefined && u.country !== country) continue;
    const b = best(u, since);
    if (b !== null) results.push({ id_usuario: String(id), nombre_usuario: u.name, pais: u.country, puntos: String(b) });
  }
  results.sort((x, y) => y.puntos - x.puntos || x.id_usuario - y.id_usuario);
  return { results };
}

const int = s => (/^-?\d+$/.test(String(s).trim()) ? parseInt(s, 10) : NaN);

// returns [status, body] (body: string or object for JSON)
function api(p) {
  switch (p.get('do')) {
    case 'CREARUSUARIO': {
      const id = ++lastId;
      users.set(id, { name: p.get('nombreUsuario') || '', country: p.get('paisUsuario') || '', scores: [] });
      return [200, String(id)];
    }
    case 'GUARDARRECORD': {
      const id = int(p.get('a')), score = int(p.get('c'));
      if (!(id > 0) || Number.isNaN(score)) return [400, 'bad request'];
      if (!users.has(id)) users.set(id, { name: '', country: '', scores: [] }); // server restarted
      if (id > lastId) lastId = id;
      const u = users.get(id);
      if (p.get('b')) u.name = p.get('b');
      u.scores.push({ score, time: Date.now() });
      return [200, 'true'];
    }
    case 'GETPOSICIONMUNDIAL':
    case 'GETPOSICIONNACIONAL': {
      const record = int(p.get('recordUsuario'));
      if (Number.isNaN(record)) return [400, 'bad request'];
      const national = p.get('do') === 'GETPOSICIONNACIONAL';
      return [200, position(record, national ? p.get('pais_ranking') || '' : undefined)];
    }
    case 'GETRANKINGMUNDIALV2':
    case 'GETRANKINGNACIONALV2': {
      const national = p.get('do') === 'GETRANKINGNACIONALV2';
      const r = ranking(p.get('periodo'), national ? p.get('pais_del_ranking') || '' : undefined);
      return r ? [200, r] : [400, 'bad request'];
    }
    default:
      return [400, 'unknown request'];
  }
}

// ---- pictures: a solid circle on a plain background, as PNG ----
const crcTable = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});
function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}
function chunk(type, data) {
  const len = Buffer.alloc(4), crc = Buffer.alloc(4);
  const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  len.writeUInt32BE(data.length);
  crc.writeUInt32BE(crc32(body));
  return Buffer.concat([len, body, crc]);
}
function picture(code) {
  const w = 120, h = 80;
  const a = code.charCodeAt(0) - 65, b = code.charCodeAt(1) - 65;
  const colour = [40 + ((a * 37 + b * 11) % 180), 40 + ((a * 13 + b * 53) % 180), 40 + ((a * 71 + b * 29) % 180)];
  const raw = Buffer.alloc((w * 3 + 1) * h);
  for (let y = 0; y < h; y++) {
    const row = y * (w * 3 + 1); // first byte: filter type 0
    for (let x = 0; x < w; x++) {
      const inside = (x - w / 2) ** 2 + (y - h / 2) ** 2 <= 30 * 30;
      const px = inside ? colour : [245, 245, 245];
      px.forEach((v, i) => { raw[row + 1 + x * 3 + i] = v; });
    }
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0);
  ihdr.writeUInt32BE(h, 4);
  ihdr[8] = 8; // bit depth; colour type 2 (RGB), default compression/filter/interlace
  ihdr[9] = 2;
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

// ---- http ----
// A form body, decoded by the charset that its Content-Type names; with none named, as ISO-8859-1,
// which the app's form posts (UrlEncodedFormEntity without a charset) are encoded in.
function formParams(body, contentType) {
  const charset = /;\s*charset="?([^";\s]+)/i.exec(contentType || '');
  const decoder = new TextDecoder(charset ? charset[1] : 'iso-8859-1');
  const decode = s => decoder.decode(Buffer.from(s.replace(/\+/g, ' ')
    .replace(/%([0-9a-f]{2})/gi, (_, hex) => String.fromCharCode(parseInt(hex, 16))), 'latin1'));
  const params = new URLSearchParams();
  for (const pair of body.toString('latin1').split('&')) {
    const eq = pair.indexOf('=');
    if (pair) params.append(decode(eq < 0 ? pair : pair.slice(0, eq)), eq < 0 ? '' : decode(pair.slice(eq + 1)));
  }
  return params;
}

function send(res, status, body, type) {
  if (typeof body === 'object' && !Buffer.isBuffer(body)) {
    body = JSON.stringify(body);
    type = 'application/json; charset=utf-8';
  }
  res.writeHead(status, { 'Content-Type': type || 'text/plain; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    try {
      if (url.pathname === '/maps/api/geocode/json' && (req.method === 'POST' || req.method === 'GET')) {
        const r = geocode(url.searchParams.get('latlng'));
        return r ? send(res, 200, r) : send(res, 400, { status: 'INVALID_REQUEST', results: [] });
      }
      if (req.method === 'POST' && /\/api\/?$/.test(url.pathname)) {
        const params = formParams(Buffer.concat(chunks), req.headers['content-type']);
        for (const [k, v] of url.searchParams) if (!params.has(k)) params.set(k, v);
        const [status, body] = api(params);
        return send(res, status, body);
      }
      const m = /\/paises_coloreados\/pregunta_([a-z]{2})\.jpg$/.exec(url.pathname);
      if (req.method === 'GET' && m && names.has(m[1].toUpperCase())) {
        return send(res, 200, picture(m[1].toUpperCase()), 'image/png');
      }
      send(res, 404, 'not found');
    } catch (e) {
      console.error(e);
      send(res, 500, 'error');
    }
  });
});

const port = parseInt(process.env.PORT || '80', 10);
server.listen(port, '127.0.0.1', () => console.log(`stand-in server on 127.0.0.1:${port}`));
