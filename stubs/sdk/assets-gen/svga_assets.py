# Draws the app's .svga assets for the SVGAPlayer stand-in (stubs/sdk/com/pelraria/svgaplayer): each
# is a PNG (the animation's one frame) with a tEXt chunk "svga-duration" (loop time in ms), the
# stand-in format SvgaParser reads. Run from the project root:
#   python3 stubs/sdk/assets-gen/svga_assets.py src/main/assets            (all of them)
#   python3 stubs/sdk/assets-gen/svga_assets.py src/main/assets NAME...    (some, without ".svga")
import math, struct, zlib, sys, os

SS = 2  # supersampling

class Canvas:
    def __init__(self, w, h):
        self.w, self.h = w * SS, h * SS
        self.ow, self.oh = w, h
        self.px = [[0.0, 0.0, 0.0, 0.0] for _ in range(self.w * self.h)]

    def blend(self, i, c):
        r, g, b, a = c
        d = self.px[i]
        da = d[3]
        oa = a + da * (1 - a)
        if oa == 0:
            return
        for k, v in enumerate((r, g, b)):
            d[k] = (v * a + d[k] * da * (1 - a)) / oa
        d[3] = oa

    def fill(self, inside, color, bbox=None):
        x0, y0, x1, y1 = bbox if bbox else (0, 0, self.ow, self.oh)
        x0 = max(0, int(x0 * SS)); y0 = max(0, int(y0 * SS))
        x1 = min(self.w, int(math.ceil(x1 * SS))); y1 = min(self.h, int(math.ceil(y1 * SS)))
        for y in range(y0, y1):
            fy = (y + 0.5) / SS
            row = y * self.w
            for x in range(x0, x1):
                fx = (x + 0.5) / SS
                c = inside(fx, fy)
                if c:
                    self.blend(row + x, color if c is True else c)

    def circle(self, cx, cy, r, color):
        self.fill(lambda x, y: (x - cx) ** 2 + (y - cy) ** 2 <= r * r, color, (cx - r, cy - r, cx + r, cy + r))

    def ring(self, cx, cy, r0, r1, color, a0=0, a1=360):
        def inside(x, y):
            d = (x - cx) ** 2 + (y - cy) ** 2
            if not (r0 * r0 <= d <= r1 * r1):
                return False
            ang = math.degrees(math.atan2(y - cy, x - cx)) % 360
            return a0 <= ang <= a1
        self.fill(inside, color, (cx - r1, cy - r1, cx + r1, cy + r1))

    def rrect(self, x0, y0, x1, y1, rad, color):
        def inside(x, y):
            qx = min(max(x, x0 + rad), x1 - rad)
            qy = min(max(y, y0 + rad), y1 - rad)
            return (x - qx) ** 2 + (y - qy) ** 2 <= rad * rad
        self.fill(inside, color, (x0, y0, x1, y1))

    def poly(self, pts, color):
        xs = [p[0] for p in pts]; ys = [p[1] for p in pts]
        def inside(x, y):
            c = False
            j = len(pts) - 1
            for i in range(len(pts)):
                xi, yi = pts[i]; xj, yj = pts[j]
                if (yi > y) != (yj > y) and x < (xj - xi) * (y - yi) / (yj - yi) + xi:
                    c = not c
                j = i
            return c
        self.fill(inside, color, (min(xs), min(ys), max(xs), max(ys)))

    def rays(self, cx, cy, r, n, width_deg, color):
        def inside(x, y):
            d = math.hypot(x - cx, y - cy)
            if d > r:
                return False
            ang = math.degrees(math.atan2(y - cy, x - cx)) % (360.0 / n)
            if ang > width_deg:
                return False
            fade = max(0.0, 1 - d / r)
            return (color[0], color[1], color[2], color[3] * fade)
        self.fill(inside, color, (cx - r, cy - r, cx + r, cy + r))

    def glow(self, cx, cy, r, color):
        def inside(x, y):
            d = math.hypot(x - cx, y - cy)
            if d > r:
                return False
            return (color[0], color[1], color[2], color[3] * (1 - d / r) ** 1.5)
        self.fill(inside, color, (cx - r, cy - r, cx + r, cy + r))

    def png(self, duration):
        rows = []
        for oy in range(self.oh):
            row = bytearray([0])
            for ox in range(self.ow):
                acc = [0.0] * 4
                for sy in range(SS):
                    for sx in range(SS):
                        p = self.px[(oy * SS + sy) * self.w + ox * SS + sx]
                        a = p[3]
                        acc[0] += p[0] * a; acc[1] += p[1] * a; acc[2] += p[2] * a; acc[3] += a
                n = SS * SS
                a = acc[3] / n
                if a > 0:
                    rgb = [acc[k] / acc[3] for k in range(3)]
                else:
                    rgb = [0, 0, 0]
                row += bytes([int(round(v * 255)) for v in rgb] + [int(round(a * 255))])
            rows.append(bytes(row))
        raw = b"".join(rows)
        def chunk(t, d):
            return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
        ihdr = struct.pack(">IIBBBBB", self.ow, self.oh, 8, 6, 0, 0, 0)
        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr)
                + chunk(b"tEXt", b"svga-duration\x00" + str(duration).encode())
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

def rgba(h, a=1.0):
    h = h.lstrip('#')
    return (int(h[0:2], 16) / 255, int(h[2:4], 16) / 255, int(h[4:6], 16) / 255, a)

GOLD, GOLD_D, RED, RED_D, WHITE = rgba('FFC83D'), rgba('E89B16'), rgba('F2453D'), rgba('C62828'), rgba('FFFFFF')

def coin(c, cx, cy, r):
    c.circle(cx, cy, r, GOLD_D)
    c.circle(cx, cy, r * 0.86, GOLD)
    c.ring(cx, cy, r * 0.55, r * 0.66, GOLD_D)

def packet(c, x0, y0, x1, y1):
    w = x1 - x0
    c.rrect(x0, y0, x1, y1, w * 0.1, RED)
    c.poly([(x0, y0 + w * 0.12), (x1, y0 + w * 0.12), (x1, y0 + w * 0.42), ((x0 + x1) / 2, y0 + w * 0.62), (x0, y0 + w * 0.42)], RED_D)
    c.circle((x0 + x1) / 2, y0 + w * 0.6, w * 0.16, GOLD)

def hand(c, cx, cy, s):
    # A pointing hand: the index finger up on the left, three folded fingers along the top of the
    # palm, a thumb, and a tap ring at the fingertip.
    skin, edge = rgba('FFE0BD'), rgba('E0A878')
    fx = cx - s * 0.27
    c.ring(fx, cy - s * 0.95, s * 0.2, s * 0.28, rgba('90CAF9', 0.9))
    c.rrect(fx - s * 0.13, cy - s * 0.9, fx + s * 0.13, cy, s * 0.13, edge)
    c.rrect(fx - s * 0.1, cy - s * 0.87, fx + s * 0.1, cy, s * 0.1, skin)
    for k in range(3):
        kx = cx - s * 0.02 + k * s * 0.2
        c.rrect(kx - s * 0.1, cy - s * 0.3, kx + s * 0.1, cy + s * 0.05, s * 0.1, edge)
        c.rrect(kx - s * 0.075, cy - s * 0.275, kx + s * 0.075, cy + s * 0.05, s * 0.075, skin)
    c.rrect(cx - s * 0.45, cy - s * 0.12, cx + s * 0.45, cy + s * 0.55, s * 0.22, edge)
    c.rrect(cx - s * 0.42, cy - s * 0.09, cx + s * 0.42, cy + s * 0.52, s * 0.2, skin)
    c.rrect(cx - s * 0.62, cy - s * 0.02, cx - s * 0.3, cy + s * 0.2, s * 0.11, edge)
    c.rrect(cx - s * 0.6, cy + s * 0.0, cx - s * 0.32, cy + s * 0.18, s * 0.09, skin)

def rays_bg(c, s, color, n=12):
    c.rays(s / 2, s / 2, s / 2, n, 360.0 / n / 2, color)
    c.glow(s / 2, s / 2, s * 0.35, rgba('FFF3C4', 0.9))

def make(name):
    if name == 'ad_coin_loading':
        c = Canvas(240, 240); c.glow(120, 120, 118, rgba('FFE082', 0.7)); coin(c, 120, 120, 70); d = 1000
    elif name == 'congratulate_animation':
        c = Canvas(480, 480); rays_bg(c, 480, rgba('FFD54F', 0.8), 16); d = 1500
    elif name == 'dialog_coin_down':
        c = Canvas(360, 360)
        for (x, y, r) in [(80, 70, 34), (200, 40, 28), (290, 110, 36), (140, 180, 40), (250, 240, 32), (90, 290, 30), (300, 310, 26)]:
            coin(c, x, y, r)
        d = 1500
    elif name == 'dialog_light':
        c = Canvas(480, 480); rays_bg(c, 480, rgba('FFECB3', 0.85), 12); d = 2000
    elif name == 'finger_click':
        c = Canvas(200, 200); hand(c, 100, 120, 80); d = 1000
    elif name == 'home_hand_pakcet':
        c = Canvas(240, 240); packet(c, 30, 20, 130, 150); hand(c, 165, 150, 70); d = 1000
    elif name == 'img_video_task_entry':
        c = Canvas(200, 200); packet(c, 40, 20, 160, 180)
        c.poly([(88, 112), (88, 150), (120, 131)], RED); d = 1500
    elif name == 'loading_icon_white':
        c = Canvas(160, 160); c.ring(80, 80, 50, 64, rgba('FFFFFF', 0.35)); c.ring(80, 80, 50, 64, WHITE, 0, 100); d = 1000
    elif name in ('new_person_bg', 'normal_reward_bg'):
        c = Canvas(480, 480); rays_bg(c, 480, rgba('FFE082', 0.75), 18 if name == 'new_person_bg' else 14); d = 2000
    elif name == 'open_red_packet':
        c = Canvas(200, 200); c.circle(100, 100, 90, GOLD_D); c.circle(100, 100, 80, GOLD)
        c.circle(100, 100, 44, rgba('FFF3C4')); d = 1000
    elif name == 'rad_fly':
        c = Canvas(360, 480); c.glow(180, 240, 175, rgba('FFD54F', 0.6)); packet(c, 95, 120, 265, 360); d = 1600
    elif name.startswith('recharge_anim'):
        c = Canvas(320, 120)
        c.rrect(10, 35, 310, 85, 25, rgba('FFE0B2'))
        fill = {'recharge_anim': 0.55, 'recharge_anim_go_finish': 1.0, 'recharge_anim_make': 0.2}[name]
        c.rrect(10, 35, 10 + 300 * fill, 85, 25, rgba('FF7043'))
        coin(c, 10 + 300 * fill if fill < 1 else 280, 60, 34); d = 1500
    elif name == 'red_packet_bg':
        c = Canvas(360, 480); c.rrect(0, 0, 360, 480, 36, RED)
        c.poly([(0, 40), (360, 40), (360, 160), (180, 230), (0, 160)], RED_D); d = 2000
    elif name == 'sign_result_light_1':
        c = Canvas(480, 480); rays_bg(c, 480, rgba('FFE57F', 0.85), 10); d = 2500
    elif name == 'svga_alipay_sign':
        c = Canvas(200, 200); c.rrect(20, 20, 180, 180, 36, rgba('1677FF'))
        c.poly([(62, 102), (88, 128), (140, 72), (150, 84), (88, 148), (52, 112)], WHITE); d = 1000
    elif name == 'time_award_receive':
        c = Canvas(320, 120); c.rrect(10, 15, 310, 105, 45, GOLD_D); c.rrect(16, 21, 304, 99, 39, GOLD)
        c.glow(160, 60, 60, rgba('FFFFFF', 0.6)); d = 1000
    else:
        raise SystemExit('unknown asset ' + name)
    return c.png(d)

ALL = ['ad_coin_loading', 'congratulate_animation', 'dialog_coin_down', 'dialog_light', 'finger_click',
       'home_hand_pakcet', 'img_video_task_entry', 'loading_icon_white', 'new_person_bg', 'normal_reward_bg',
       'open_red_packet', 'rad_fly', 'recharge_anim', 'recharge_anim_go_finish', 'recharge_anim_make',
       'red_packet_bg', 'sign_result_light_1', 'svga_alipay_sign', 'time_award_receive']

out = sys.argv[1]
for name in sys.argv[2:] or ALL:
    with open(os.path.join(out, name + '.svga'), 'wb') as f:
        f.write(make(name))
    print(name, os.path.getsize(os.path.join(out, name + '.svga')))
