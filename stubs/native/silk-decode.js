// Part of the xlyvoice stand-in (xlyvoice.c runs it): decodes a SILK v3 file into raw mono
// 16-bit little-endian PCM at 24000 Hz with the silk-wasm package.
// Usage: node silk-decode.js <silk file> <pcm file>; exits 0 on success, 1 on failure.
const fs = require('fs');
const silk = require('silk-wasm');

silk.decode(fs.readFileSync(process.argv[2]), 24000)
    .then(pcm => fs.writeFileSync(process.argv[3], pcm.data))
    .catch(e => {
        console.error(e.message);
        process.exitCode = 1;
    });
