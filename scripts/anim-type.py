import os, re, struct, sys, zipfile
ap, gen, main = sys.argv[1], sys.argv[2], sys.argv[3]
# aapt v1 keeps type 0x01 for attr, so the animations are built as type 0x02 (public.xml) and
# moved to 0x01 here, where the numbers in the code put them: the type chunks, the type names,
# every reference in the table and the compiled XML, and R.anim.
old, new = 0x02, 0x01
def moved(data):
    def ref(m):
        value = struct.unpack('<I', m.group(1))[0]
        if value >> 16 == 0x7f00 | old:
            value = (value & 0xffff) | (0x7f00 | new) << 16
        return b'\x08\x00\x00\x01' + struct.pack('<I', value)
    return re.sub(rb'\x08\x00\x00\x01(.{4})', ref, data, flags=re.S)
zin = zipfile.ZipFile(ap)
entries = [(info, zin.read(info.filename)) for info in zin.infolist()]
zin.close()
with zipfile.ZipFile(ap, 'w') as zout:
    for info, data in entries:
        if info.filename == 'resources.arsc':
            data = bytearray(moved(data))
            offset = struct.unpack_from('<H', data, 2)[0]
            while offset < len(data):
                kind, header, size = struct.unpack_from('<HHI', data, offset)
                if kind == 0x0200:
                    pool = offset + struct.unpack_from('<I', data, offset + 268)[0]
                    names = pool + struct.unpack_from('<H', data, pool + 2)[0]
                    first = struct.unpack_from('<2I', data, names + 4 * (new - 1))
                    struct.pack_into('<2I', data, names + 4 * (new - 1), first[1], first[0])
                    child = offset + header
                    while child < offset + size:
                        ckind, _, csize = struct.unpack_from('<HHI', data, child)
                        if ckind in (0x0201, 0x0202) and data[child + 8] == old:
                            data[child + 8] = new
                        child += csize
                offset += size
            data = bytes(data)
        elif info.filename.endswith('.xml'):
            data = moved(data)
        zout.writestr(info, data)
path = os.path.join(gen, *main.split('.'), 'R.java')
text = open(path, encoding='utf-8').read()
text = re.sub(r'(class anim \{.*?\n    \})',
              lambda m: m.group(1).replace('=0x7f%02x' % old, '=0x7f%02x' % new), text, flags=re.S)
open(path, 'w', encoding='utf-8').write(text)
