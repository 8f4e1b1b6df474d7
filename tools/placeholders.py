#!/usr/bin/env python3
"""Writes the game's placeholder art and sounds into src/main/resources.

Blank stand-ins, not the game's art: every image is one flat colour, every sound is silent.
Sprites are written in the format Sprite2, ImageContent, SpriteFrame and SceneData read.
Run from the repository root: python3 tools/placeholders.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(path, data):
    path = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, rgb):
    """An indexed PNG of one palette entry; the palette starts at byte 41 (see ImageContent)."""
    rows = b''.join(b'\0' + b'\0' * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(rgb)) + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


PALETTE_OFFSET = 41
next_id = [0]


def image_content(name, w, h, rgb, patch=None):
    """Writes /images/man/<name> (once) and an imagecontent record; returns its id."""
    write('/images/man/' + name, png(w, h, rgb))
    data = struct.pack('>H', len(name.encode())) + name.encode() + struct.pack('>h4h', 1, 0, 0, w, h)
    if patch is None:
        data += b'\0'
    else:
        data += b'\1' + struct.pack('>ii', PALETTE_OFFSET, len(patch)) + bytes(patch)
    ident = next_id[0]
    next_id[0] += 1
    write('/file/newsprite/imagecontent/%d' % ident, data)
    return ident


def sprite(name, w, h, frames, images, triples=None, patch=None, image=None):
    """images: (width, height, colour) each, one block each. triples(k) gives frame k's
    (block, x, y) list; by default block 0 at 0, 0. Sprites that name one image share it."""
    ids = [image_content('%s_%d.png' % (image or name, i), iw, ih, rgb, patch)
           for i, (iw, ih, rgb) in enumerate(images)]
    data = struct.pack('>hhb', w, h, len(ids)) + b''.join(struct.pack('>i', i) for i in ids)
    data += struct.pack('>h', len(ids)) + b''.join(struct.pack('>bhb', i, 0, 0) for i in range(len(ids)))
    data += struct.pack('>h', frames)
    for k in range(frames):
        placed = triples(k) if triples else [(0, 0, 0)]
        data += struct.pack('>h?ibbh', k, False, 0, 0, 0, 0) + struct.pack('>h', len(placed))
        data += b''.join(struct.pack('>hhh', *t) for t in placed)
    data += b'\0'
    write('/file/newsprite/' + name, data)


def main():
    grey, white, dark = (128, 128, 128), (240, 240, 240), (40, 40, 40)
    # Title, help pages and stage select (MainScreen lays out a 240x273 frame).
    sprite('title', 240, 273, 8, [(240, 60, (200, 120, 60))])
    sprite('intro', 200, 150, 6, [(200, 150, (230, 200, 150))])
    sprite('gmenu', 240, 20, 2, [(240, 20, (90, 50, 30))])
    sprite('intro_hint', 200, 200, 8, [(200, 200, (240, 220, 180))])
    sprite('stage_spr', 240, 273, 5, [(240, 24, (150, 90, 40))])
    sprite('stage_select', 30, 40, 6, [(28, 40, (250, 230, 200))])
    sprite('stage_month', 30, 40, 36, [(28, 8, (120, 60, 20))])
    # The level: background (frame 1, drawn over the guests, is empty), bar, calendar, coins.
    sprite('map_bg', 240, 320, 2, [(240, 320, (220, 200, 170))], lambda k: [(0, 0, 0)] if k == 0 else [])
    sprite('game_up', 240, 45, 1, [(240, 45, (110, 70, 40))])
    sprite('calendar30', 40, 40, 30, [(40, 40, white)])
    for i in range(3):
        sprite('money%d' % i, 20, 20, 8, [(20, 20, (250, 210, 40))])
        sprite('money%din' % i, 16, 16, 8, [(16, 16, (250, 230, 90))])
    # The character, facing four ways (and mirrored), and the effect of choosing a hand.
    for i in range(4):
        for suffix in ('', 'r'):
            sprite('body%d%s' % (i, suffix), 40, 60, 30, [(40, 60, (60, 90, 160))])
    sprite('choose', 20, 20, 2, [(20, 20, (255, 255, 0))])
    # Guests share one indexed image; each one's colour is a patch of its palette.
    for i in range(20):
        sprite('guest%d' % i, 30, 50, 12, [(30, 50, grey)],
               patch=(40 + i * 10, 160 - i * 5, 200 - i * 8), image='guest')
    sprite('talk', 40, 40, 1, [(40, 40, white)])
    sprite('talk_wait', 40, 40, 2, [(10, 10, (200, 80, 80))], lambda k: [(0, 30, 0)])
    sprite('talk_menu', 40, 40, 13, [(10, 10, (80, 160, 80))], lambda k: [(0, 30, 30)])
    # Stations: each sits where the character stops for it; 'work' is the running station.
    stations = {4: (5, 200), 6: (195, 180), 7: (5, 250), 8: (95, 262), 9: (195, 250)}
    for index, (x, y) in stations.items():
        sprite('map_ms%d' % index, 240, 320, 16, [(40, 20, (170, 110, 60))], lambda k, x=x, y=y: [(0, x, y)])
    for index, (x, y) in enumerate(stations[s] for s in (9, 8, 7, 4, 6)):
        sprite('map_ms%dwork' % index, 240, 320, 17, [(40, 20, (230, 150, 60))], lambda k, x=x, y=y: [(0, x, y)])
    sprite('map_mi', 240, 320, 2, [(30, 20, dark)], lambda k: [(0, 10, 280)])
    sprite('hint', 30, 15, 14, [(30, 15, (255, 140, 0))])
    # Items: drinks, cake bases, cakes, toppings and ribbons.
    for name, rgb in (('drink', (120, 60, 20)), ('taste', (250, 200, 200)), ('upcake', (255, 250, 220)),
                      ('ribbon', (220, 30, 60)), ('ribbon_dn', (180, 20, 50))):
        sprite(name, 12, 12, 6, [(12, 12, rgb)])
    for i in range(6):
        sprite('food_cake%d' % i, 12, 12, 6, [(12, 12, (160 + i * 15, 110, 60))])
    # Choice popups: one slot per choice (threshold + 2); the select frames add the cursor first.
    for t in range(5):
        slots = lambda: [(0, 4 + i * 14, 6) for i in range(t + 2)]
        sprite('midoption%d' % t, 4 + (t + 2) * 14, 24, 5, [(12, 12, white)], lambda k: slots())
        sprite('midoption%d_select' % t, 4 + (t + 2) * 14, 24, 2 * t + 4, [(12, 12, white), (16, 16, (255, 200, 0))],
               lambda k: [(1, 2 + max(k - 1, 0) // 2 * 14, 4)] + slots())
    # Pause menu: four items, the cursor over item step // 2, the volume bar one block a step.
    sprite('midoptions', 240, 40, 9, [(240, 40, (70, 40, 20))])
    sprite('midoptions_select', 240, 40, 9, [(240, 40, (70, 40, 20)), (60, 40, (200, 150, 80))],
           lambda k: [(1, min(k // 2, 3) * 60, 0), (0, 0, 0)])
    sprite('volume_bar', 240, 12, 6, [(20, 12, (80, 200, 80))], lambda k: [(0, 10 + i * 24, 0) for i in range(k)])
    # Level end: the result panel a level, and the upgrade effect.
    sprite('account', 240, 320, 12, [(160, 70, white)], lambda k: [(0, 40, 120)])
    sprite('upgrade', 240, 320, 19, [(60, 60, (255, 255, 160))], lambda k: [(0, 90, 40)])

    # Plain images: (name, width, height, colour); strips are cut into equal cells.
    for name, w, h, rgb in (('musicbg', 120, 90, (230, 200, 150)), ('onoff', 16, 16, (200, 60, 60)),
                            ('title_menu', 50, 75, (250, 240, 220)), ('title_arr', 8, 10, (250, 200, 0)),
                            ('num_a', 84, 10, dark), ('num_b', 77, 10, dark), ('totalmoney', 77, 10, dark),
                            ('effect_2plus', 70, 10, (255, 255, 120)), ('money_bar', 48, 6, (80, 200, 80)),
                            ('ms_timebar', 4, 33, (60, 160, 60)), ('ms_time', 8, 8, dark), ('talk', 4, 32, (220, 60, 60)),
                            ('plate', 20, 6, white), ('complete', 90, 20, (80, 200, 80)), ('fail', 90, 20, (200, 60, 60))):
        write('/images/%s.png' % name, png(w, h, rgb))
    for i in range(4):
        write('/images/m_%d.png' % i, png(240, 273, (180 - i * 30, 140, 100 + i * 30)))

    # Silent sounds: a MIDI file whose one track only ends, and a WAV of 0.1 s of silence.
    midi = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\0\xff\x2f\0'
    for name in ('title', 'game1', 'game2', 'game3', 'game4', 'end'):
        write('/sounds/%s.mid' % name, midi)
    samples = b'\0\0' * 800
    write('/sounds/money.wav', b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVEfmt '
          + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16) + b'data' + struct.pack('<I', len(samples)) + samples)


if __name__ == '__main__':
    main()
