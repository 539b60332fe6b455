#!/usr/bin/env python3
# Stands in for the shop's server (not available): the old app.php method API and the JSON /v1/ API that
# the app calls. Every answer is computed from in-memory state and the catalogue in seed.json.
# Start: python3 stubs/server/server.py PORT   (listens on 127.0.0.1; logs each request and the SMS codes)
import hashlib, json, math, os, random, re, struct, sys, threading, time, traceback, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
LOCK = threading.RLock()
S = dict(users={}, tokens={}, sms={}, orders={}, preps={}, topics={}, tags={}, files={}, cursor={}, scans={},
         gifts={}, shakes=[], comments={}, devices={}, feedback=[], seq=[1000])
SHIP_AFTER = int(os.environ.get('SHOP_SHIP_AFTER', 30))  # seconds from payment until the warehouse hands a paid order to the carrier
VERSION = '1.0.0'
VERSION_CODE = 1  # android:versionCode of the latest release: the app compares its own with it
CMT_COINS = 10  # coins a comment on received goods earns (100 to the yuan)


class E(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


def log(*a): print(time.strftime('%H:%M:%S'), *a, flush=True)
def nid(): S['seq'][0] += 1; return S['seq'][0]
def now(): return int(time.time())
def ts(t): return time.strftime('%Y-%m-%d %H:%M:%S', time.localtime(t))
def day(t): return time.strftime('%Y-%m-%d', time.localtime(t))
def m(x): return '%.2f' % x
def yes(v): return str(v).lower() in ('1', 'true')


def num(v, d=0.0):
    try: return float(v)
    except (TypeError, ValueError): return d


# ---------- catalogue ----------
CATS = {c['id']: c for c in SEED['categories']}
P = {}
for _p in SEED['products']:
    combos, _p['groups'] = [([], 0.0, '')], []
    for gi, g in enumerate(_p['skus']):
        vals = [('%s%d%d' % (_p['id'], gi, vi), v, g['add'][vi]) for vi, v in enumerate(g['values'])]
        _p['groups'].append((g['name'], vals))
        combos = [(ids + [i], add + a, (attr + ' ' + v).strip()) for ids, add, attr in combos for i, v, a in vals]
    _p['stocks'] = {','.join(ids): dict(n=_p['stock'], price=_p['price'] + add, attr=attr) for ids, add, attr in combos}
    _p.update(sold=0, min=_p.get('min', 1), limit=_p.get('limit', 0), bonded=_p.get('bonded', False))
    P[_p['id']] = _p
COUNTRIES = sorted({p['country'] for p in P.values()})
STORES = sorted({p['store'] for p in P.values()})


def prod(pid):
    if str(pid) not in P: raise E(504, '商品不存在或已下架')
    return P[str(pid)]


def sku(p, g):
    ids = {x for x in re.split(r'[,_;| ]+', str(g or '')) if x}
    for k in p['stocks']:
        if set(k.split(',')) - {''} == ids: return k
    if ids and p['groups']: raise E(147, '请选择正确的商品规格')
    return next((k for k, s in p['stocks'].items() if s['n'] > 0), next(iter(p['stocks'])))


def stock(p): return sum(s['n'] for s in p['stocks'].values())
def disc(p): return round(p['price'] / p['old'] * 10, 1) if p['old'] else 10.0
def fee(w, typ): x = max(0, math.ceil(w - 1)); return (18 + 8 * x) if str(typ) in ('fast', '2') else (8 + 4 * x)


def priced(lines, typ='save'):
    amt = tax = w = 0.0
    for l in lines:
        p, s = P[l['pid']], P[l['pid']]['stocks'][l['key']]
        amt += s['price'] * l['qty']; tax += s['price'] * p['tax'] * l['qty']; w += p['weight'] * l['qty']
    ship = fee(w, typ) if lines else 0
    return dict(price=round(amt, 2), tax=round(tax, 2), ship=ship, total=round(amt + tax + ship, 2))


def check_qty(p, key, qty, have=0):
    if qty < 1 or qty + have < p['min']: raise E(147, '购买数量不能少于%d件' % p['min'])
    if p['stocks'][key]['n'] < qty + have: raise E(501, '库存不足')
    if p['limit'] and qty + have > p['limit']: raise E(507, '每个ID限购%d件' % p['limit'])


# ---------- request ----------
class Req:
    def __init__(self, h, path, p, files):
        self.h, self.path, self.p, self.files, self.msg, self.extra = h, path, p, files, '', {}
        self.host = h.headers.get('Host') or '127.0.0.1'
        self.token = h.headers.get('token') or str(p.get('token') or '')
        self.u = S['users'].get(S['tokens'].get(self.token))

    def me(self):
        if not self.u: raise E(114, '登录已失效，请重新登录')
        return self.u

    def g(self, *keys, d=''):
        for k in keys:
            v = self.p.get(k)
            if v is not None and v != '': return v if isinstance(v, (dict, list)) else str(v)
        return d

    def page(self, items, fmt, key='result_list', ps=10):
        pg, ps = max(int(num(self.g('page'), 1)), 1), max(int(num(self.g('pagesize'), ps)), 1)
        return {key: [fmt(x) for x in items[(pg - 1) * ps: pg * ps]], 'total': str(len(items)), 'cur_page': str(pg),
                'page_count': str((len(items) + ps - 1) // ps)}

    def more(self, items, fmt, key, ps=10):  # JSON API paging: isNext continues after the last page this client got
        f = json.dumps({k: v for k, v in self.p.items() if k not in ('isNext', 'token')}, sort_keys=True, default=str)
        ck = (self.token or self.h.client_address[0], self.path, f)
        start = S['cursor'].get(ck, 0) if yes(self.p.get('isNext')) else 0
        part = items[start:start + ps]
        S['cursor'][ck] = start + len(part)
        return {key: [fmt(x) for x in part], 'isMore': start + len(part) < len(items)}


def img(r, name):
    return ('http://%s/img/%s' % (r.host, name if '.' in name else name + '.png')) if name else ''


def pimg(r, pid, i=0): return img(r, 'p%s_%s' % (pid, i))  # a product's picture i
def simg(r, store): return img(r, 'store%d' % STORES.index(store))
def cimg(r, country): return img(r, 'country%d' % COUNTRIES.index(country))
def purl(r, pid): return 'http://%s/product/%s' % (r.host, pid)


def iobj(i, url, small=None, link='', typ='1'):  # ImageObject
    return dict(id=i, key=i, type=typ, images_url=url, origin=url, small=url if small is None else small, advertisement_url=link)


def save_file(r, key):
    f = r.files.get(key)
    if not f or not f[1]: return ''
    ext = os.path.splitext(f[0])[1].lower()
    name = 'u%d%s' % (nid(), ext if ext in ('.png', '.jpg', '.jpeg', '.gif', '.webp') else '.jpg')
    S['files'][name] = f[1]
    return name


def png(name, w=96, h=96):
    c = hashlib.md5(name.encode()).digest()[:3]
    raw = b''.join(b'\x00' + bytes(c) * w for _ in range(h))
    ck = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + ck(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + ck(b'IDAT', zlib.compress(raw)) + ck(b'IEND', b'')


# ---------- users ----------
def find_user(acc):
    acc = str(acc or '').strip()
    return next((u for u in S['users'].values() if acc and acc in (u['mobile'], u['email'], u['name'], str(u['uid']))), None)


def new_user(mobile='', email='', pw=''):
    uid = nid()
    u = dict(uid=uid, mobile=mobile, email=email, pw=pw, name=(mobile[:3] + '****' + mobile[-4:]) if mobile else email.split('@')[0],
             avatar='', sex=0, station='', recommend='', balance=0.0, frozen=0.0, shanbi=0, hongbao=0.0, reg=now(), last=0,
             times=0, token='', coupons=[], addrs=[], cart=[], favs=[], follows=[], checkins=[], flows=[], coins=[], msgs=[],
             notices=[], shakes=[], sec={})
    S['users'][uid] = u
    code = 'NEW%d%04d' % (uid, random.randint(0, 9999))
    S['gifts'][code] = dict(value=10.0, min=99.0, days=30, source='新人礼券')
    message(u, '欢迎注册！新人礼券兑换码：%s（满99元减10元，在“我的优惠券”中添加）' % code)
    return u


def login_user(u):
    tok = hashlib.sha1(('%s%s%s' % (u['uid'], time.time(), random.random())).encode()).hexdigest()[:32]
    S['tokens'][tok] = u['uid']
    u.update(token=tok, last=now(), times=u['times'] + 1)
    return u


def send_code(mobile, why):
    if not re.fullmatch(r'1\d{10}', str(mobile or '')): raise E(143, '手机号格式不正确')
    code = '%06d' % random.randint(0, 999999)
    S['sms'][mobile] = (code, now())
    log('SMS to %s: verification code %s (%s)' % (mobile, code, why))


def check_code(mobile, code, use=False):
    c = S['sms'].get(str(mobile))
    if not code: raise E(103, '请输入验证码')
    if not c or c[0] != str(code): raise E(105, '验证码错误')
    if now() - c[1] > 600: raise E(125, '验证码已过期')
    if use: S['sms'].pop(str(mobile), None)


def check_pw(pw, re_pw=None):
    if not pw: raise E(101, '请输入密码')
    if not 6 <= len(pw) <= 20: raise E(127, '密码长度应为6-20位')
    if re_pw is not None and pw != re_pw: raise E(113, '两次输入的密码不一致')


def message(u, text, frm=0):
    u['msgs'].insert(0, dict(id=nid(), content=text, t=now(), frm=frm, readed=0))


def notice(u, typ, frm, title):
    if u and (not frm or u['uid'] != frm['uid']):
        u['notices'].insert(0, dict(id=nid(), type=str(typ), frm=frm['uid'] if frm else 0, title=title, t=now(), state='0'))


def flow(u, kind, amount, remark):
    u['flows'].insert(0, dict(type=kind, amount=amount, after=u['balance'] if kind == 'balance' else u['hongbao'], remark=remark, t=now()))


def coin(u, amount, remark):
    u['shanbi'] += amount
    u['coins'].insert(0, dict(amount=amount, t=now(), remark=remark))


def orders_of(u): return sorted((o for o in S['orders'].values() if o['uid'] == u['uid']), key=lambda o: -o['t'])


def tok(r, u): return r.token if S['tokens'].get(r.token) == u['uid'] else u['token']  # the token the request came with


def dflt(u): return next((a for a in u['addrs'] if a['default']), None)


def uobj(r, u):  # UserObject
    os_ = orders_of(u); st = [status(o) for o in os_]
    da = dflt(u)
    return dict(uid=str(u['uid']), token=tok(r, u), username=u['name'], email=u['email'], regdate=ts(u['reg']), newprompt=str(sum(1 for x in u['msgs'] if not x['readed'])),
                lastlogin=ts(u['last']), lastloginip='127.0.0.1', login_times=str(u['times']), cart_count=str(sum(c['qty'] for c in u['cart'])),
                order_count=str(len(os_)), user_img=img(r, u['avatar']), head_img=img(r, u['avatar']), balance=m(u['balance']), frozen_amount=m(u['frozen']),
                need_bind=not u['mobile'], credit_shanbi=str(u['shanbi']), credit_hongbao=m(u['hongbao']), phone=u['mobile'], phone_validate='1' if u['mobile'] else '0',
                login_security=u['sec'].get('login', '0'), fund_security=u['sec'].get('fund', '0'), wait_pay=st.count('NEW'), wait_receive=st.count('SENT2'),
                usable_coupon=len(usable(u)), wait_comment=sum(1 for o in os_ if o['status'] == 'OK' and unvalued(o)), address=aobj(r, da) if da else None)


def pcb(r, u, me=None):  # PersonCardBrief
    return dict(uid=str(u['uid']), username=u['name'], avatar=img(r, u['avatar']), operMark='', recommend=u['recommend'],
                following=bool(me and u['uid'] in me['follows']))


def fans(u): return [x for x in S['users'].values() if u['uid'] in x['follows']]


def pc(r, u, me=None):  # PersonCard
    return dict(uid=u['uid'], token=tok(r, u) if me is u else '', mobile=u['mobile'] if me is u else '', username=u['name'], avatar=img(r, u['avatar']), sex=u['sex'],
                station=u['station'], recommend=u['recommend'], following_count=str(len(u['follows'])), followed_count=str(len(fans(u))),
                appraised=sum(len(t['likes']) for t in S['topics'].values() if t['uid'] == u['uid']),
                isFollowed=bool(me and u['uid'] in me['follows']), balance=dict(amount=u['balance'], currency=int(u['balance'])))


# ---------- addresses ----------
def full(a): return ' '.join(x for x in (a['province'], a['city'], a['dist'], a['detail']) if x)


def aobj(r, a):  # AddressObject
    return dict(address_id=a['id'], name=a['name'], tel=a['tel'], mobile=a['tel'], address=full(a), province=a['province'], city=a['city'],
                detail_address=a['detail'], postcode=a['postcode'], is_default='1' if a['default'] else '0', idt_number=a['idt_number'],
                idt_a=img(r, a['idt_a']), idt_b=img(r, a['idt_b']), identity_obverse=img(r, a['idt_a']), identity_reverseside=img(r, a['idt_b']), email='')


def sobj(r, a):  # ShippingAddressWIdentCard
    return dict(id=a['id'], name=a['name'], mobile=a['tel'], tel=a['tel'], province=a['province'], city=a['city'], dist=a['dist'], area=a['dist'],
                address=a['detail'], postcode=a['postcode'], idt_number=a['idt_number'], identCardFrontImage=img(r, a['idt_a']),
                identCardBackImage=img(r, a['idt_b']), is_default='1' if a['default'] else '0')


def addr(u, aid):
    a = next((a for a in u['addrs'] if a['id'] == str(aid)), None)
    if not a: raise E(135, '收货地址不存在')
    return a


def save_addr(u, aid, f):
    a = addr(u, aid) if aid else dict(id=str(nid()), name='', tel='', province='', city='', dist='', detail='', postcode='', idt_number='',
                                      idt_a='', idt_b='', default=not u['addrs'])
    new = not aid
    a.update({k: str(v).strip() for k, v in f.items() if v is not None and k in a and k != 'default'})
    if not a['name']: raise E(134, '请填写收货人')
    if not re.fullmatch(r'1\d{10}|[\d-]{7,13}', a['tel']): raise E(143, '手机号码格式不正确')
    if not a['detail']: raise E(135, '请填写详细地址')
    if a['idt_number'] and not re.fullmatch(r'\d{17}[\dXx]', a['idt_number']): raise E(141, '身份证号码格式不正确')
    if new: u['addrs'].append(a)
    if yes(f.get('default')): set_default(u, a['id'])
    return a


def set_default(u, aid):
    addr(u, aid)
    for a in u['addrs']: a['default'] = a['id'] == str(aid)


def del_addr(u, aid):
    a = addr(u, aid)
    u['addrs'].remove(a)
    if a['default'] and u['addrs']: u['addrs'][0]['default'] = True


def inspect(a, lines=()):
    errs = [t for ok, t in ((a['name'], '收货人为空'), (re.fullmatch(r'1\d{10}', a['tel']), '手机号码不正确'), (a['detail'], '地址不完整'),
                            (a['idt_number'] or not any(P[l['pid']]['bonded'] for l in lines), '保税商品需要收货人身份证号码')) if not ok]
    return {'address_ok': not errs, 'errors': '；'.join(errs)}


# ---------- products ----------
def pobj(r, p, full_=False, u=None):  # ProductObject
    st, i0, ci, pr, sf = stock(p), pimg(r, p['id']), cimg(r, p['country']), m(p['price']), m(fee(p['weight'], 'save'))
    tx, rt = m(p['price'] * p['tax']), '%d%%' % round(p['tax'] * 100)
    d = dict(product_id=p['id'], product_title=p['title'], title=p['title'], fb_title=p['title'], url=purl(r, p['id']), product_image=i0, img_cover=i0, img=i0,
             recommendation_img=pimg(r, p['id'], 1), store_name=p['store'], store_logo=simg(r, p['store']), country_logo=ci, country_img=ci,
             country_desc=p['country'], origin_place=p['country'], price=pr, now_pirce=pr, now_pirce_cny=pr,
             price_torridor=pr, price_last=pr, old_pirce=m(p['old']), price_market=m(p['old']), discount=str(disc(p)),
             stock=str(st), sellout=int(st == 0), status='' if st else 'sellout', mini_buy_quantity=str(p['min']), limitbuy=p['limit'],
             sold_quantity=str(p['sold']), total_sold=str(p['sold']), comments_count=str(sum(1 for c in S['comments'].values() if c['pid'] == p['id'])),
             product_weight=str(p['weight']), product_taxes=tx, tax_rate=rt, tariff=tx, tariff_rules='税费按商品价格的%s计征，随订单结算' % rt,
             tariff_comments='每件 ￥%s × %s = ￥%s' % (pr, rt, tx), shipping_fee=sf, discription=p['desc'], recommendation=p['desc'], servertime=now())
    if full_:
        d.update(product_images=[iobj(str(i), pimg(r, p['id'], i)) for i in range(3)],
                 product_sku=[dict(sku_name=n, sku_value=[dict(id=i, values=v) for i, v, _ in vals]) for n, vals in p['groups']],
                 sku_stock=[dict(id=k, stock_vlaue=k, stock_num=str(s['n']), price=m(s['price']), weight=str(p['weight']), shipping_fee=sf,
                                 img=pimg(r, p['id'], k.replace(',', '_') or 0)) for k, s in p['stocks'].items()],
                 Bonded_limit=dict(max_price='1000' if p['bonded'] else '0', buynowonly='1' if p['bonded'] else '0',
                                   msg='保税区商品单笔订单不超过1000元' if p['bonded'] else ''),
                 product_detail_img=pimg(r, p['id'], 'detail'), shipping_fee_new=sf, shipping_fee_old=m(fee(p['weight'], 'fast')),
                 product_finalprice=m(next(iter(p['stocks'].values()))['price'] * (1 + p['tax'])), is_privilege=bool(u and p['id'] in u['favs']))
    return d


def price(x): return dict(amount=round(x, 2), currency=0)


def region(c): return dict(id=COUNTRIES.index(c) + 1, regionId=str(COUNTRIES.index(c) + 1), regionName=c, regionImgUrl='', sort=COUNTRIES.index(c))


def gbase(r, p):  # GoodsBase
    return dict(goodsId=p['id'], type=1, name=p['title'], coverImgUrl=pimg(r, p['id']), discount=str(disc(p)), realPrice=price(p['price']),
                madeRegion=dict(region(p['country']), regionImgUrl=cimg(r, p['country'])), stock=str(stock(p)), salesVolume=str(p['sold']))


def gb(r, p, u=None):  # GoodsBrief
    st, url = stock(p), purl(r, p['id'])
    return dict(gbase(r, p), mallPrice=price(p['old']), stock=st, salesVolume=p['sold'], imageUrls=[pimg(r, p['id'], i) for i in range(3)],
                rmdContent=p['desc'], serverDetailUrl=url, detailUrl=url,
                goodsSku=[dict(name=n, value=[dict(id=i, value=v) for i, v, _ in vals]) for n, vals in p['groups']],
                stockSku=[dict(skuid=k or p['id'], value=k, stock=s['n']) for k, s in p['stocks'].items()], status='peddling' if st else 'soldOut',
                startTime=0, endTime=0, isCollected=bool(u and p['id'] in u['favs']), defaultSku=next(iter(p['stocks'])) or p['id'],
                storeName=p['store'], originalPriceCurrency='CNY', need_refresh=False)


def search(kw, cat=None):
    kw = str(kw or '').strip().lower()
    return [p for p in P.values() if (not cat or p['cat'] == str(cat)) and
            (not kw or any(kw in x.lower() for x in (p['title'], p['store'], p['country'], CATS[p['cat']]['name'], p['desc'])))]


def sorted_goods(items, sort, way):
    s = int(num(sort, 1))
    key = {2: lambda p: p['sold'], 3: lambda p: p['price'], 4: disc}.get(s, lambda p: int(p['id']))
    return sorted(items, key=key, reverse=(str(way) == 'desc') != (s in (1, 2)))


# ---------- cart ----------
def cart_lines(u, ids):
    want = [x for x in re.split(r'[,;| ]+', str(ids or '')) if x]
    lines = [c for c in u['cart'] if c['id'] in want] if want else []
    if not lines: raise E(510, '请选择要结算的商品')
    return lines


def add_cart(u, pid, qty, gallery):
    p = prod(pid); key = sku(p, gallery)
    c = next((c for c in u['cart'] if c['pid'] == p['id'] and c['key'] == key), None)
    check_qty(p, key, qty, c['qty'] if c else 0)
    if c: c['qty'] += qty
    else: u['cart'].append(dict(id=str(nid()), pid=p['id'], key=key, qty=qty, t=now()))


def cobj(r, c):  # CartObject
    p = P[c['pid']]; s = p['stocks'][c['key']]
    return dict(cart_id=c['id'], product_id=p['id'], product_title=p['title'], title=p['title'], store_logo=simg(r, p['store']),
                now_pirce_usd=m(s['price'] / 6.5), now_pirce_cny=m(s['price']), old_pirce=m(p['old']), shipping_fee=m(fee(p['weight'] * c['qty'], 'save')),
                product_taxes=m(s['price'] * p['tax']), quantity=str(c['qty']), product_finalprice=m(s['price'] * (1 + p['tax']) * c['qty']),
                product_weight=str(p['weight']), product_images=pimg(r, p['id']), product_amount=m(s['price'] * c['qty']),
                cart_product_attribute=s['attr'], mini_buy_quantity=str(p['min']), valid=1 if s['n'] >= c['qty'] else 0, select_state=True, type=0)


def cart_info(r, u):  # CartInfoObject
    data = []
    for st in STORES:
        cs = [c for c in u['cart'] if P[c['pid']]['store'] == st]
        if not cs: continue
        a = priced([c for c in cs if P[c['pid']]['stocks'][c['key']]['n'] >= c['qty']])
        bonded = any(P[c['pid']]['bonded'] for c in cs)
        data.append(dict(store_id=str(STORES.index(st) + 1), store_name=st, store_logo=simg(r, st),
                         limit='保税区商品单笔订单不超过1000元' if bonded and a['price'] > 1000 else '', cart_amount=m(a['price']),
                         cart_shipping_fee=m(a['ship']), cart_product_taxes=m(a['tax']), cart_finalprice=m(a['total']), product=[cobj(r, c) for c in cs]))
    return dict(data=data, need_refresh=False)


# ---------- orders ----------
PAID = ('amount_by_coupon', 'amount_by_credit_hongbao', 'amount_by_credit_shanbi', 'amount_by_user')  # paied_detail
STATUS_CN = dict(NEW='待付款', PAIED='已付款，待发货', SENT1='商家已发货，送达仓库中', SENT2='已提交物流，待确认', OK='交易成功', FAIL='订单已取消')


def status(o):
    if o['status'] == 'PAIED' and now() - o['paid_t'] >= SHIP_AFTER:
        o['status'], o['track'] = 'SENT2', 'SF%s' % o['id']
        o['tail'] += [(o['paid_t'] + SHIP_AFTER // 2, 'SENT1', '商家已发货，送达仓库中'), (o['paid_t'] + SHIP_AFTER, 'SENT2', '已交快递，运单号 SF%s' % o['id'])]
        message(S['users'][o['uid']], '您的订单 %s 已发货' % o['id'])
    return o['status']


def order(u, oid):
    o = S['orders'].get(str(oid))
    if not o or o['uid'] != u['uid']: raise E(147, '订单不存在')
    status(o)
    return o


def usable(u, amount=None):
    return [c for c in u['coupons'] if c['status'] == 'NORMAL' and c['end'] > now() and (amount is None or amount >= c['min'])]


def hongbao(u, a): return round(min(u['hongbao'], a['price'] * 0.1), 2)


def prep_lines(r, u):  # the goods an order is for: cart ids, a buy-now preparation "b<id>", or product + count + sku
    cid = r.g('cart_id')
    if cid.startswith('b'):
        pr = S['preps'].get(cid)
        if not pr or pr['uid'] != u['uid']: raise E(510, '订单信息已失效，请重新购买')
        return [dict(l) for l in pr['lines']], cid
    if cid: return [dict(pid=c['pid'], key=c['key'], qty=c['qty'], cart=c['id']) for c in cart_lines(u, cid)], cid
    p = prod(r.g('product_id', 'goodsId'))
    key, qty = sku(p, r.g('gallery', 'sku_id', 'skuId')), int(num(r.g('count'), 1))
    check_qty(p, key, qty)
    pid = 'b%d' % nid()
    S['preps'][pid] = dict(uid=u['uid'], lines=[dict(pid=p['id'], key=key, qty=qty)])
    return S['preps'][pid]['lines'], pid


def lobj(r, l, o=None):  # an order line as ProductObject
    p = P[l['pid']]; s = p['stocks'][l['key']]; i0 = pimg(r, p['id'])
    return dict(product_id=p['id'], product_title=p['title'], title=p['title'], img_cover=i0, product_image=i0,
                img=i0, store_name=p['store'], store_logo=simg(r, p['store']), product_price=m(s['price']),
                now_pirce_cny=m(s['price']), price=m(s['price']), product_quantity=str(l['qty']), quantity=str(l['qty']), product_total=m(s['price'] * l['qty']),
                product_attribute=s['attr'], order_product_attribute=s['attr'], product_taxes=m(s['price'] * p['tax']), product_weight=str(p['weight']),
                comments_count='1' if o and l.get('did') in o['comments'] else '0')


def unvalued(o): return sum(1 for l in o['lines'] if l['did'] not in o['comments'])


def oobj(r, o, u):  # OrderObject; a prepared order (not yet created) has order ""
    st = status(o) if o.get('id') else 'NEW'
    a, pd = o['acc'], o.get('paid') or {}
    ad = o.get('addr') or dflt(u)
    lines = [lobj(r, l, o if o.get('id') else None) for l in o['lines']]
    bonded = any(P[l['pid']]['bonded'] for l in o['lines'])
    one = o['lines'][0] if len(o['lines']) == 1 else None
    return dict(order=o.get('id', ''), product_id=one['pid'] if one else '', count=str(one['qty']) if one else '', gallery=one['key'] if one else '',
                order_status=st, order_status_cn=STATUS_CN.get(st, st), order_time=ts(o.get('t', now())), cart_id=o.get('cart', ''), shipping_type=o['ship'],
                order_accounts=dict(accounts_total=m(a['total']), accounts_price=m(a['price']), shipping_fee=m(a['ship']), product_taxes=m(a['tax']),
                                    deducted_rate=m(hongbao(u, a)), hongbao_rate='10%', hongbao_rules='红包最多抵扣商品金额的10%'),
                paied_detail={k: m(pd.get(k, 0)) for k in PAID} | {'coupon_code': pd.get('code', '')},
                order_tailafter=[dict(tailafter_time=ts(t), tailafter_status=s, tailafter_info=i) for t, s, i in o.get('tail', [])],
                address=aobj(r, ad) if ad else None, detail_list=lines, products=lines, promotion=[], balance=m(u['balance']), credit_shanbi=str(u['shanbi']),
                credit_hongbao=m(u['hongbao']), coupon_normal_num=str(len(usable(u, a['price']))), comment_count_unvalued=str(unvalued(o) if st == 'OK' else 0),
                is_bonded='1' if bonded else '0', Bonded_product_store='1' if bonded else '0', Bonded_max_order_count='1000' if bonded else '0',
                Bonded_msg_code='0', Bonded_msg='', need_idt='1' if bonded and not (ad and ad['idt_number']) else '0')


def prepare(r, u):
    lines, cid = prep_lines(r, u)
    ship = r.g('shipping_type', d='save')
    return dict(lines=lines, cart=cid, ship=ship, acc=priced(lines, ship))


def create_order(r, u):
    pre = prepare(r, u)
    a = addr(u, r.g('address_id')) if r.g('address_id') else dflt(u)
    if not a: raise E(301, '请先填写收货地址')
    chk = inspect(a, pre['lines'])
    if not chk['address_ok']: raise E(140, chk['errors'])
    for l in pre['lines']: check_qty(P[l['pid']], l['key'], l['qty'])
    o = dict(pre, id=time.strftime('%y%m%d') + str(nid()), uid=u['uid'], t=now(), addr=dict(a), ext=r.g('ext'), status='NEW', paid_t=0,
             paid={}, tail=[(now(), 'NEW', '订单已提交，等待付款')], comments={}, track='', pays=[])
    for l in o['lines']:
        P[l['pid']]['stocks'][l['key']]['n'] -= l['qty']
        l['did'] = str(nid())
    ids = {l.get('cart') for l in o['lines']}
    u['cart'] = [c for c in u['cart'] if c['id'] not in ids]
    S['preps'].pop(o['cart'], None)
    S['orders'][o['id']] = o
    message(u, '订单 %s 已提交，应付金额 ￥%s' % (o['id'], m(o['acc']['total'])))
    return o


def pay(r, u, o, bw='1'):  # a payment of what the deductions the user chose leave; paid at once only when they cover the order
    if status(o) != 'NEW': raise E(147, '订单状态不允许支付')
    a, left = o['acc'], o['acc']['total']
    c = next((c for c in usable(u, a['price']) if c['code'] == r.g('coupon_code')), None)
    p = dict(id=nid(), t=now(), coupon=c['code'] if c else '', cv=min(c['value'], left) if c else 0.0)
    left -= p['cv']
    p['coins'] = min(int(num(r.g('credit_shanbi'))), u['shanbi'], int(left * 100)); left -= p['coins'] / 100.0
    p['hb'] = min(num(r.g('credit_hongbao')), hongbao(u, a), left); left -= p['hb']
    p['bal'] = min(u['balance'] if str(r.g('pay_way')) == bw else num(r.g('balance')), u['balance'], left)  # pay_way bw: the balance pays
    p['online'] = max(round(left - p['bal'], 2), 0.0)
    if p['online'] and str(r.g('pay_way')) == bw: raise E(147, '余额不足')
    o['pays'].append(p)
    if not p['online']: settle(u, o, p)
    return p['id'], p['online'], not p['online']


def settle(u, o, p):  # the order is paid: by the deductions, and by the payment provider for p['online']
    c = next((c for c in usable(u) if c['code'] == p['coupon']), None)
    if c: c.update(status='USED', used_t=now(), order=o['id'])
    coins, hb, bal = min(p['coins'], u['shanbi']), min(p['hb'], u['hongbao']), min(p['bal'], u['balance'])
    if coins: coin(u, -coins, '订单 %s 抵扣' % o['id'])
    if hb: u['hongbao'] -= hb; flow(u, 'hongbao', -hb, '订单 %s 抵扣' % o['id'])
    if bal: u['balance'] -= bal; flow(u, 'balance', -bal, '订单 %s 付款' % o['id'])
    o['paid'] = dict(amount_by_coupon=p['cv'] if c else 0.0, code=p['coupon'] if c else '', amount_by_credit_shanbi=coins / 100.0,
                     amount_by_credit_hongbao=hb, amount_by_user=bal + p['online'])
    o.update(status='PAIED', paid_t=now())
    o['tail'].append((now(), 'PAIED', '付款成功，等待发货'))
    for l in o['lines']: P[l['pid']]['sold'] += l['qty']
    message(u, '订单 %s 付款成功' % o['id'])


def notify(r):  # the payment provider's server-to-server notice that a payment id was paid (the app never sends it)
    o, p = next(((o, p) for o in S['orders'].values() for p in o['pays'] if str(p['id']) == r.g('pay_log_id')), (None, None))
    if not o: raise E(147, '支付单不存在')
    if status(o) == 'NEW': settle(S['users'][o['uid']], o, p)
    return dict(order=o['id'], order_status=status(o))


def cancel(o):
    if status(o) != 'NEW': raise E(147, '只能取消待付款的订单')
    o['status'] = 'FAIL'
    o['tail'].append((now(), 'FAIL', '订单已取消'))
    for l in o['lines']: P[l['pid']]['stocks'][l['key']]['n'] += l['qty']


def receipt(u, o):
    if status(o) not in ('SENT1', 'SENT2'): raise E(147, '订单尚未发货')
    o['status'] = 'OK'
    o['tail'].append((now(), 'OK', '已确认收货，交易成功'))
    coin(u, int(o['acc']['price']), '订单 %s 购物奖励' % o['id'])


def tracks(o):
    ev = [dict(time=ts(t), info=i) for t, s, i in o['tail'] if s in ('PAIED', 'SENT1', 'SENT2', 'OK')][::-1]
    return [dict(track_number=o['track'], last_info=ev[0]['info'], track_info=ev)] if o['track'] else []


# ---------- community ----------
def topic(tid):
    t = S['topics'].get(str(tid))
    if not t: raise E(205, '帖子不存在')
    return t


def tobj(r, t, me=None, replies=None):  # Topic
    owner = S['users'][t['uid']]
    d = dict(tid=t['tid'], title=t['title'], content=t['content'], timestamp=str(t['t']), like_count=str(len(t['likes'])), reply_count=str(len(t['replies'])),
             collect_count=str(len(t['collects'])), isLiked=bool(me and me['uid'] in t['likes']), isFollowing=bool(me and t['uid'] in me['follows']),
             isCollected=bool(me and me['uid'] in t['collects']), owner=pcb(r, owner, me), images=[dict(url=img(r, i)) for i in t['images']],
             tags=[dict(key=k, tgid=g, url='', type='0', isCheck=False) for k, g in t['tags']], goodsBrief=gb(r, P[t['goods']], me) if t['goods'] in P else None,
             likedPersonCards=[pcb(r, S['users'][x], me) for x in t['likes'][::-1]], replies=[], isMore=False)
    if replies: d.update(replies=replies['replies'], isMore=replies['isMore'])
    return d


def robj(r, t, x, me):  # Replies
    return dict(replyId=x['id'], content=x['content'], timeStamp=str(x['t']), personCardBrief=pcb(r, S['users'][x['uid']], me),
                atPersonCard=pcb(r, S['users'][x['at']], me) if x['at'] else None)


def feed(me):  # what people the user follows wrote, commented on and liked
    out = []
    for t in S['topics'].values():
        if t['uid'] in me['follows']: out.append((t['t'], t, None))
        for x in t['replies']:
            if x['uid'] in me['follows'] and x['uid'] != t['uid']: out.append((x['t'], t, ('0', x['uid'], x['content'])))
        for x in t['likes']:
            if x in me['follows']: out.append((t['liked_t'].get(x, t['t']), t, ('2', x, '')))
    return sorted(out, key=lambda e: -e[0])


def topics_for(r, me):
    typ, kw, tag = int(num(r.g('type'), 2)), str(r.g('keyword')), str(r.g('tagid'))
    ts_ = sorted(S['topics'].values(), key=lambda t: -t['t'])
    if typ == 3:
        if not me: raise E(114, '登录已失效，请重新登录')
        return feed(me)
    if typ in (1, 4): ts_.sort(key=lambda t: -(len(t['likes']) * 3 + len(t['replies'])))
    if typ == 4 and kw: ts_ = [t for t in ts_ if kw in t['title'] or kw in t['content'] or kw in S['users'][t['uid']]['name']]
    if typ == 5: ts_ = [t for t in ts_ if str(t['uid']) == kw]
    if typ == 6: ts_ = [t for t in ts_ if any(g == tag or k == tag for k, g in t['tags'])]
    if typ == 7: ts_ = [t for t in ts_ if t['goods'] == kw]
    return [(t['t'], t, None) for t in ts_]


def tfeed(r, e, me):
    d = tobj(r, e[1], me)
    if e[2]: d['topicEcho'] = dict(echoType=e[2][0], echoUser=pcb(r, S['users'][e[2][1]], me), content=e[2][2])
    return d


def tag_id(key):
    if key not in S['tags']: S['tags'][key] = str(nid())
    return S['tags'][key]


# ---------- old app.php API (envelope {"code":0,"msg":..,"result":..}) ----------
def result(r, ok, msg):
    r.msg = msg
    return 'success' if ok else 'reject'


def auth(acc, pw):  # sign in by mobile, email, name or uid
    u = find_user(acc)
    if not u: raise E(109, '用户不存在')
    if u['pw'] != pw: raise E(110, '密码错误')
    return login_user(u)


def o_login(r): return uobj(r, auth(r.g('account'), r.g('password')))


def o_register(r):
    acc, pw, phone = r.g('phone_email').strip(), r.g('password'), r.g('type', d='phone') == 'phone'
    try:
        if phone and not re.fullmatch(r'1\d{10}', acc): raise E(143, '手机号格式不正确')
        if not phone and not re.fullmatch(r'[^@\s]+@[^@\s]+\.\w+', acc): raise E(142, '邮箱格式不正确')
        if find_user(acc): raise E(107, '该账号已注册')
        check_pw(pw)
        if phone: check_code(acc, r.g('verifycode'), True)
    except E as e:
        return result(r, False, e.msg)
    new_user(acc if phone else '', '' if phone else acc, pw)
    return result(r, True, '注册成功')


def o_sms_register(r):
    try:
        if find_user(r.g('phone')): raise E(107, '该手机号已注册')
        send_code(r.g('phone'), 'register')
    except E as e:
        return result(r, False, e.msg)
    return result(r, True, '验证码已发送')


def o_sms_pwd(r):
    u = find_user(r.g('phone'))
    if not u or not u['mobile']: raise E(109, '该手机号未注册')
    send_code(u['mobile'], 'reset password')
    return dict(uid=u['uid'], verifycode='')


def o_pwd_mail(r):
    u = next((u for u in S['users'].values() if u['email'] and u['email'] == r.g('email')), None)
    if not u: raise E(109, '该邮箱未注册')
    code = '%06d' % random.randint(0, 999999)
    S['sms'][u['email']] = (code, now())
    log('MAIL to %s: password reset code %s' % (u['email'], code))
    r.msg = '重置邮件已发送'
    return {}


def o_pwd_reset(r):
    u = S['users'].get(int(num(r.g('uid')))) or find_user(r.g('phone'))
    if not u: raise E(109, '用户不存在')
    check_code(u['mobile'] or u['email'], r.g('verifycode'), True)
    check_pw(r.g('new_pwd'), r.g('re_pwd'))
    u['pw'] = r.g('new_pwd')
    r.msg = '密码已重置'
    return {}


def o_update_pwd(r):
    u = r.me()
    if u['pw'] != r.g('old_pwd'): raise E(121, '原密码错误')
    check_pw(r.g('new_pwd'), r.g('re_pwd'))
    if r.g('new_pwd') == u['pw']: raise E(115, '新密码不能与原密码相同')
    u['pw'] = r.g('new_pwd')
    return {}


def o_avatar(r):
    u = r.me()
    name = save_file(r, 'avatar')
    if not name: raise E(116, '请选择头像图片')
    u['avatar'] = name
    return uobj(r, u)


def o_security(r):
    u = r.me()
    u['sec'][r.g('type')] = r.g('operation')
    return dict(type=r.g('type'), operation=r.g('operation'))


def o_address_edit(r):
    u = r.me()
    parts = (r.g('address').split('-', 2) + ['', ''])[:3] if '-' in r.g('address') else ['', '', r.g('address')]
    aid = addr(u, r.g('address_id'))['id'] if r.g('type') == 'update' else ''
    f = dict(name=r.g('name'), tel=r.g('tel'), province=parts[0], city=parts[1], detail=parts[2], postcode=r.g('postcode'), idt_number=r.g('idt_number'))
    for k in ('idt_a', 'idt_b'):
        n = save_file(r, k)
        if n or r.g('del_' + k) == '1': f[k] = n
    return aobj(r, save_addr(u, aid, f))


def o_address_default(r): set_default(r.me(), r.g('address_id')); return {}
def o_address_delete(r): del_addr(r.me(), r.g('address_id')); return {}


def o_inspect(r):
    u = r.me()
    return {'results': inspect(addr(u, r.g('address_id')))}


def o_add_cart(r):
    u = r.me()
    add_cart(u, r.g('product_id'), int(num(r.g('count'), 1)), r.g('gallery'))
    r.msg = '已加入购物车'
    return dict(cart_count=str(sum(c['qty'] for c in u['cart'])))


def o_cart_update(r):
    u = r.me()
    for cid, q in re.findall(r'(\w+):(\d+)', r.g('count')):
        c = next((c for c in u['cart'] if c['id'] == cid), None)
        if not c: raise E(509, '购物车商品不存在')
        check_qty(P[c['pid']], c['key'], int(q))
        c['qty'] = int(q)
    return cart_info(r, u)


def o_cart_delete(r):
    u = r.me()
    ids = set(re.split(r'[,;| ]+', r.g('cart_id')))
    u['cart'] = [c for c in u['cart'] if c['id'] not in ids]
    return cart_info(r, u)


def o_shipping_fee(r):
    u = r.me()
    lines = cart_lines(u, r.g('cart_id'))
    fees = []
    for typ in ('save', 'fast'):
        a = priced(lines, typ)
        fees.append(dict(type=typ, fee_detail=dict(abroad=m(a['ship'] * 0.4), international=m(a['ship'] * 0.6), shipping_fee=m(a['ship']))))
    r.extra['data'] = fees
    return fees


def o_prepare(r):
    u = r.me()
    return oobj(r, prepare(r, u), u)


def placed(r, u): return order(u, r.g('order')) if r.g('order') else create_order(r, u)  # the order named, or a new one


def o_order_success(r):
    u = r.me(); o = placed(r, u)
    pid, online, done = pay(r, u, o, None)  # the shop's pay_way: 0 Alipay, 1 credit card; its balance comes as 'balance'
    return {'payments': dict(pay_log_id=str(pid), pay_by_online=m(online), order=o['id'], payType=r.g('pay_way'),
                             payment=dict(balance_payment=done, pay_by_online=m(online)))}


def o_order_list(r):
    u = r.me()
    want = {'1': ('NEW',), '2': ('PAIED',), '3': ('SENT1', 'SENT2'), '4': ('OK',)}.get(r.g('type'))
    return r.page([o for o in orders_of(u) if not want or status(o) in want], lambda o: oobj(r, o, u))


def o_order_detail(r): u = r.me(); return oobj(r, order(u, r.g('order')), u)
def o_order_cancel(r): u = r.me(); o = order(u, r.g('order')); cancel(o); return oobj(r, o, u)
def o_order_receipt(r): u = r.me(); o = order(u, r.g('order')); receipt(u, o); return oobj(r, o, u)


def o_order_track(r):
    u = r.me(); o = order(u, r.g('order')); a = aobj(r, o['addr'])
    pk = [dict(track_number=t['track_number'], zyname='顺丰速运', name='顺丰速运', image=img(r, 'carrier'), last_info=t['last_info'],
               latestLogisticsTime=t['track_info'][0]['time'], track_info=t['track_info'], address=a,
               product=[lobj(r, l, o) for l in o['lines']]) for t in tracks(o)]
    return dict(address=a, packages=pk)


def cmt(r, c):  # CommentObject
    u, p = S['users'][c['uid']], P[c['pid']]
    return dict(id=c['id'], product_id=p['id'], username=u['name'], head_img=img(r, u['avatar']), content=c['content'], stars=str(c['stars']),
                effect=str(len(c['effect'])), datetime=ts(c['t']), time=ts(c['t']), img_cover=pimg(r, p['id']), title=p['title'],
                pictures=[iobj(str(i), img(r, n)) for i, n in enumerate(c['pics'])])


def o_comment_get(r):
    cs = sorted((c for c in S['comments'].values() if c['pid'] == r.g('product_id')), key=lambda c: -c['t'])
    return r.page(cs, lambda c: cmt(r, c))['result_list']


def o_comment_effect(r):
    u, c = r.me(), S['comments'].get(r.g('id'))
    if not c: raise E(147, '评论不存在')
    c['effect'].discard(u['uid']) if u['uid'] in c['effect'] else c['effect'].add(u['uid'])
    return cmt(r, c)


def o_comments_list(r):  # the order's lines; without an order, those of all the user's received orders
    u = r.me(); os_ = [order(u, r.g('order_id'))] if r.g('order_id') else [o for o in orders_of(u) if status(o) == 'OK']
    return r.page([dict(l, o=o) for o in os_ for l in o['lines']], lambda l: dict(uid=str(u['uid']), order_id=l['o']['id'], order_time=ts(l['o']['t']),
                                              detail_id=l['did'], product_id=l['pid'], title=P[l['pid']]['title'], img_cover=pimg(r, l['pid']),
                                              store_name=P[l['pid']]['store'], stroe_logo=simg(r, P[l['pid']]['store']),
                                              pc_id=l['o']['comments'].get(l['did'], '0'), fee=m(CMT_COINS / 100.0)), 'list')


def o_comments_add(r):  # the line named by detail_id; without one, a received line of the product, one not yet evaluated first
    u = r.me()
    did, text = r.g('detail_id'), r.g('content').strip()
    ls = [(o, l) for o in orders_of(u) for l in o['lines'] if l['did'] == did or not did and l['pid'] == r.g('product_id') and status(o) == 'OK']
    o, l = min(ls, key=lambda x: x[1]['did'] in x[0]['comments'], default=(None, None))
    if not o or status(o) != 'OK': raise E(147, '确认收货后才能评价')
    did = l['did']
    if did in o['comments']: raise E(147, '该商品已评价')
    if not text: raise E(201, '请填写评价内容')
    cid = str(nid())
    S['comments'][cid] = dict(id=cid, pid=l['pid'], uid=u['uid'], content=text, stars=min(5, max(1, int(num(r.g('stars'), 5)))), t=now(), effect=set(),
                            pics=[n for n in (save_file(r, k) for k in sorted(r.files) if k.startswith('pictures')) if n])
    o['comments'][did] = cid
    coin(u, CMT_COINS, '评价商品奖励')
    return cmt(r, S['comments'][cid])


def o_comments_detail(r):
    c = S['comments'].get(r.g('id'))
    if not c: raise E(147, '评论不存在')
    return cmt(r, c)


def fav(r, c):  # FavorableObject
    return dict(status=c['status'] if c['end'] > now() or c['status'] == 'USED' else 'EXPIRED', code=c['code'], uid=str(c['uid']), value=m(c['value']), type='CASH',
                endtime=str(c['end']), usetime=ts(c['used_t']) if c['used_t'] else '', cause=c['source'], orderid=c['order'],
                rules_comment='满%d元可用' % c['min'] if c['min'] else '无门槛')


def give_coupon(u, value, mn, days, source, code=None):
    c = dict(code=code or 'C%d%03d' % (nid(), random.randint(0, 999)), uid=u['uid'], value=value, min=mn, end=now() + days * 86400, status='NORMAL',
             used_t=0, order='', source=source)
    u['coupons'].insert(0, c)
    return c


def o_coupon(r):
    u = r.me()
    typ = r.g('type')
    cs = [c for c in u['coupons'] if typ not in ('NORMAL', 'USED', 'EXPIRED') or fav(r, c)['status'] == typ]
    return dict(r.page(cs, lambda c: fav(r, c)), coupon_comments='每笔订单限用一张优惠券')


def o_coupon_add(r):
    u = r.me()
    code = r.g('coupon_code').strip(); g = S['gifts'].pop(code, None)
    if not g: raise E(147, '优惠券兑换码无效或已被使用')
    return fav(r, give_coupon(u, g['value'], g['min'], g['days'], g['source'], code))


def o_coupon_calc(r):
    u = r.me()
    a = order(u, r.g('order_id'))['acc'] if r.g('order_id') else priced(cart_lines(u, r.g('cart_id')), r.g('shipping_type', d='save'))
    c = next((c for c in u['coupons'] if c['code'] == r.g('code')), None)
    if not c or c not in usable(u): raise E(147, '优惠券不可用')
    if a['price'] < c['min']: raise E(147, '订单金额未满%d元，不能使用该优惠券' % c['min'])
    return dict(money=m(min(c['value'], a['total'])))


def o_cashflow(r):
    u = r.me()
    kind = 'hongbao' if r.g('c_type') == 'hongbao' else 'balance'
    fl = [f for f in u['flows'] if f['type'] == kind]
    return dict(r.page(fl, lambda f: dict(amount=str(round(f['amount'] * 100)) if kind == 'hongbao' else m(f['amount']), balance=m(f['after']), type=kind,
                                          remarks=f['remark'], add_time=str(f['t']))),  # red packets in fen, times in seconds
                balance=m(u['balance']), frozen_amount=m(u['frozen']), credit_hongbao=m(u['hongbao']))


def o_shanbi(r):
    u = r.me()
    return dict(r.page(u['coins'], lambda c: dict(amount=str(c['amount']), ctime=ts(c['t']), remark=c['remark']), 'list', 9999), credit_shanbi=str(u['shanbi']))


def o_clock_in(r):
    u = r.me()
    today, inc = day(now()), 0
    if r.g('do', d='0') != '0':
        if today in u['checkins']: raise E(147, '今天已经签到过了')
        streak = 1
        while day(now() - streak * 86400) in u['checkins']: streak += 1
        inc = min(5 * streak, 30)
        u['checkins'].append(today)
        coin(u, inc, '每日签到')
    back, n = 0 if today in u['checkins'] else 1, 0  # the streak ends today, or yesterday when not signed in today
    while day(now() - (back + n) * 86400) in u['checkins']: n += 1
    first = now() - ((back + (n - 1) % 7) if n else 0) * 86400  # the first day of this round of seven
    week = [day(first + i * 86400) for i in range(7)]
    return dict(result_list=[dict(time=d, status=d in u['checkins']) for d in week], inc=inc, credit_shanbi=u['shanbi'], clock_in_today=today in u['checkins'])


def shake_left(u): return max(0, 3 - sum(1 for s in u['shakes'] if day(s['t']) == day(now())))


def shobj(r, s, u):  # ShakePhoneObject
    w = S['users'][s['uid']]
    return dict(type=s['type'], title=s['title'], img=img(r, s['img']), code=s['code'], endtime=s['end'], value=s['value'], discount=s['discount'],
                product_id=s['pid'], shake_surplus=str(shake_left(u)), username=w['mobile'] or w['name'], dateline=ts(s['t']))


def o_shake(r):  # one shake
    u = r.me()
    if not shake_left(u): raise E(147, '今天的摇一摇次数已用完，明天再来吧')
    kind = random.choice(['shanbi', 'shanbi', 'hongbao', 'coupon', 'product', 'none'])
    s = dict(uid=u['uid'], type=kind, t=now(), code='', end='', value='', discount='', pid='', img='shake_' + kind, title='谢谢参与')
    if kind == 'shanbi':
        n = random.choice([10, 20, 50]); coin(u, n, '摇一摇'); s.update(value=str(n), title='%d枚闪币' % n)
    elif kind == 'hongbao':
        n = float(random.choice([1, 2, 5])); u['hongbao'] += n; flow(u, 'hongbao', n, '摇一摇红包'); s.update(value=m(n), title='%s元红包' % m(n))
    elif kind == 'coupon':
        c = give_coupon(u, 20.0, 199.0, 7, '摇一摇'); s.update(code=c['code'], value='20', end=day(c['end']), title='满199减20优惠券')
    elif kind == 'product':
        p = random.choice([p for p in P.values() if stock(p)] or list(P.values()))
        c = give_coupon(u, round(p['price'] * 0.2), 0, 3, '摇一摇：' + p['title'])
        s.update(pid=p['id'], code=c['code'], discount='8', value=m(p['price'] * 0.8), end=day(c['end']), img='p%s_0' % p['id'], title=p['title'] + ' 8折券')
    u['shakes'].insert(0, s)
    S['shakes'].insert(0, s)
    return shobj(r, s, u)


def o_prizes(r):  # everybody's latest prizes, or with own the user's own
    u = r.me()
    if r.g('own'):
        d = r.page(u['shakes'], lambda s: shobj(r, s, u), 'list')
        return dict(d, cur_page=int(d['cur_page']), page_count=int(d['page_count']), shake_surplus=str(shake_left(u)))
    lst = [s for s in S['shakes'] if s['type'] != 'none'][:20]
    return dict(shake_surplus=str(shake_left(u)), cur_page=1, page_count=1, total=str(len(lst)), list=[shobj(r, s, u) for s in lst])


def o_notice(r):
    u = r.me()
    d = r.page(u['msgs'], lambda x: dict(id=str(x['id']), detail_id=str(x['id']), fromid=str(x['frm']), toid=str(u['uid']), did=str(x['id']),
                                         content=x['content'], createtime=ts(x['t']), username='系统消息', readed=x['readed']), 'list')
    for x in u['msgs']: x['readed'] = 1
    return d


def o_product_detail(r): return pobj(r, prod(r.g('product_id')), True, r.u)


def o_product_list(r):
    cat = r.g('category_id')
    return r.page(search('', cat if cat in CATS else None), lambda p: pobj(r, p))


def ad(r, p): return iobj(p['id'], img(r, 'ad' + p['id']), pimg(r, p['id']), purl(r, p['id']))


def top(n=None): return sorted(P.values(), key=lambda p: (-(p['sold'] + 1) * (10 - disc(p)), p['id']))[:n]


def o_advertisement(r): return [ad(r, p) for p in top(int(num(r.g('pagesize'), 5)))]


def o_splash(r):
    res = re.sub(r'[^0-9*x]', '', r.g('resolution')).replace('*', 'x') or '720x1280'
    return iobj('splash', img(r, 'splash_' + res), '', '', '0')


def special_end(): return int(time.mktime(time.strptime(day(now()), '%Y-%m-%d'))) + 3 * 86400


def spobj(r, c):  # SpecialObject
    ps, e = search('', c['id']), special_end()
    dc = str(min((disc(p) for p in ps), default=10))
    return dict(special_id=c['id'], id=c['id'], special_image=img(r, 'cat' + c['id']), showimg=img(r, 'cat' + c['id']), special_title=c['name'], title=c['name'],
                store_logo=simg(r, ps[0]['store']) if ps else '', special_rebate=dc, discount=dc, special_endtime=str(e), endtime=str(e), servertime=now(), endTime=e)


def o_special_list(r):
    return dict(r.page(list(CATS.values()), lambda c: spobj(r, c)), result_focus=[ad(r, p) for p in top(3)])


def o_special_detail(r):
    c = CATS.get(r.g('special_id')) or next(iter(CATS.values()))
    ps = search('', c['id'])  # a page holds pagesize groups: the special's goods by country of origin
    gs = [dict(category=k, data_list=[pobj(r, p) for p in ps if p['country'] == k], code='0', msg='') for k in dict.fromkeys(p['country'] for p in ps)]
    return dict(r.page(gs, lambda g: g), servertime=now(), endtime=str(special_end()), special_title=c['name'])


def o_fastbuy(r):
    h = int(time.mktime(time.localtime(now())[:4] + (0, 0, 0, 0, -1)))
    ps = [p for p in top() if stock(p)]
    fb = lambda p, b: dict(pobj(r, p), is_fastbuy=True, begintime=b, endtime=b + 3600, endTime=b + 3600, servertime=now(),
                           **dict.fromkeys(('price', 'fb_price', 'price_sale'), m(p['price'] * 0.8)))
    return dict(servertime=now(), head_img=img(r, 'fastbuy'), now_list=[fb(p, h) for p in ps[0::2]], future_list=[fb(p, h + 3600) for p in ps[1::2]],
                total=str(len(ps)), cur_page='1', page_count='1')


def o_search(r):
    if r.g('type') == '2':
        r.extra['data'] = [c['name'] for c in CATS.values()] + [p['title'] for p in top(4)]
        return result(r, True, '')
    return r.page(search(r.g('keywords')), lambda p: pobj(r, p))


def o_overseas(r):
    return [dict(iobj(str(i + 1), simg(r, s), typ='2'), key=s) for i, s in enumerate(STORES)]


def o_55buy(r): return r.page(sorted(P.values(), key=disc), lambda p: pobj(r, p), 'list')


def o_about(r):
    return dict(content='<p>本店汇集%s的%d家海外店铺，经营%s。</p>' % ('、'.join(COUNTRIES), len(STORES), '、'.join(c['name'] for c in CATS.values())),
                pictures=img(r, 'about'))


def o_version(r):
    return dict(low_ver_desc='', low_ver_num=VERSION, now_ver_desc='当前已是最新版本', now_ver_num=str(VERSION_CODE), project_name='shop', new_change='',
                platform='android', downloadurl='http://%s/download/shop-%s.apk' % (r.host, VERSION))


def o_scan(r):
    u, data, step = r.me(), r.g('scan_data'), r.g('c_type')
    if not data: return result(r, False, '二维码无效')
    s = S['scans'].get(data)
    if step == 'scan':
        S['scans'][data] = dict(uid=u['uid'], state='scanned', t=now())
        return result(r, True, '扫描成功，请在手机上确认登录')
    if not s or s['uid'] != u['uid']: return result(r, False, '二维码已失效，请重新扫描')
    if step == 'login':
        s['state'] = 'confirmed'
        return result(r, True, '登录成功')
    S['scans'].pop(data)
    return result(r, True, '已取消登录')


OLD = dict(login=o_login, register=o_register, send_sms_register=o_sms_register, send_sms_pwd=o_sms_pwd, forget_pwd_mail=o_pwd_mail,
           forget_pwd_reset=o_pwd_reset, update_pwd=o_update_pwd, user_info=lambda r: uobj(r, r.me()), avatar=o_avatar, security_setting=o_security,
           address_list=lambda r: r.page(r.me()['addrs'], lambda a: aobj(r, a)), address_edit=o_address_edit, address_default=o_address_default,
           address_delete=o_address_delete, inspect_address=o_inspect, add_cart=o_add_cart, cart_list=lambda r: cart_info(r, r.me()),
           cart_update=o_cart_update, cart_delete=o_cart_delete, calc_shipping_fee=o_shipping_fee, order_prepare=o_prepare, buy_now=o_prepare,
           order_success=o_order_success, order_list=o_order_list, order_detail=o_order_detail, order_cancel=o_order_cancel,
           order_receipt=o_order_receipt, order_track=o_order_track, comment_get=o_comment_get, comment_effect=o_comment_effect,
           order_comments_list=o_comments_list, order_comments_add=o_comments_add, order_comments_detail=o_comments_detail, coupon=o_coupon,
           coupon_add=o_coupon_add, coupon_calc=o_coupon_calc, cashflow=o_cashflow, shanbi_history=o_shanbi, clock_in=o_clock_in, shake=o_prizes,
           shakephone=o_shake, notice=o_notice, product_detail=o_product_detail, product_list=o_product_list, advertisement=o_advertisement,
           splash_screen=o_splash, special_list=o_special_list, special_detail=o_special_detail, fastbuy=o_fastbuy, search_misc=o_search,
           overseas_list=o_overseas, get_55buy=o_55buy, android_version=o_version, servertime=lambda r: now(), about=o_about, app_scan_login=o_scan)


# ---------- JSON /v1/ API (envelope {"code":"0","message":..,"data":..}) ----------
def j_login(r): u = auth(r.g('user', 'mobile'), r.g('password')); return pc(r, u, u)


def j_verify_phone(r):
    if not re.fullmatch(r'1\d{10}', r.g('mobile')): raise E(143, '手机号格式不正确')
    if find_user(r.g('mobile')): raise E(107, '该手机号已注册')
    return []


def j_identifycode(r):
    mob, typ = r.g('mobile'), str(r.g('type', d='1'))
    if typ == '1' and find_user(mob): raise E(107, '该手机号已注册')
    if typ == '2' and not find_user(mob): raise E(109, '该手机号未注册')
    send_code(mob, {'1': 'register', '2': 'reset password', '3': 'payment', '4': 'change password'}.get(typ, 'bind'))
    return {}


def j_check_code(r): check_code(r.g('mobile'), r.g('authcode')); return []


def j_register(r):
    mob, pw = r.g('mobile'), r.g('password')
    if not mob: raise E(100, '请输入手机号')
    if find_user(mob): raise E(107, '该手机号已注册')
    check_pw(pw)
    check_code(mob, r.g('identifyingCode'), True)
    u = new_user(mob, '', pw)
    return pc(r, login_user(u), u)


def j_reset(r):
    u = find_user(r.g('mobile'))
    if not u: raise E(109, '该手机号未注册')
    check_code(u['mobile'], r.g('authcode'), True)
    check_pw(r.g('password'), r.g('repassword'))
    u['pw'] = r.g('password')
    return pc(r, login_user(u), u)


def j_changepw(r):
    u = r.me()
    if u['pw'] != r.g('oldpassword'): raise E(121, '原密码错误')
    check_pw(r.g('password'), r.g('repassword'))
    u['pw'] = r.g('password')
    return None


def j_mobile_bind(r):
    u, mob = r.me(), r.g('mobile')
    o = find_user(mob)
    if o and o is not u: raise E(107, '该手机号已被其他账号绑定')
    check_code(mob, r.g('code'), True)
    u['mobile'] = mob
    return None


def j_userupdate(r):
    u = r.me()
    if 'nickname' in r.p and not str(r.p['nickname']).strip(): raise E(133, '昵称不能为空')
    for k, f in (('nickname', 'name'), ('station', 'station'), ('recommend', 'recommend')):
        if r.p.get(k) is not None: u[f] = str(r.p[k]).strip()
    if r.p.get('sex') is not None: u['sex'] = int(num(r.p['sex']))
    u['avatar'] = save_file(r, 'file') or u['avatar']
    return None


def j_logout(r):
    r.me()
    S['tokens'].pop(r.token, None)
    return None


def j_otherinfo(r):
    u = S['users'].get(int(num(r.g('other_uid'))))
    if not u: raise E(109, '用户不存在')
    return pc(r, u, r.u)


def j_update_address(r):
    u = r.me()
    d = r.p.get('data') if isinstance(r.p.get('data'), dict) else r.p
    f = {k: d.get(k) for k in ('name', 'province', 'city', 'dist', 'postcode', 'idt_number')}
    f.update(tel=d.get('mobile') or d.get('tel'), detail=d.get('address'), default=d.get('is_default'))
    for k, key in (('idt_a', 'identCardFrontImage'), ('idt_b', 'identCardBackImage')):
        n = save_file(r, key)
        if n: f[k] = n
    aid = str(d.get('id') or '')
    if aid and set(k for k, v in f.items() if v is not None) <= {'default'}:
        set_default(u, aid)
        return sobj(r, addr(u, aid))
    return sobj(r, save_addr(u, aid, f))


def j_coupons(r):
    return [dict(discount=m(c['value']), couponSource=c['source'], endtime=str(c['end'])) for c in usable(r.me())]


def j_search_user(r):
    kw = str(r.g('keyword', 'username', 'name', 'key', 'mobile'))
    return [pcb(r, u, r.u) for u in S['users'].values() if u is not r.u and kw and (kw in u['name'] or kw == u['mobile'])]


def j_user_list(r):
    me, out = r.u, []
    for c in r.p.get('contacts') or []:
        for mob in c.get('mobiles') or []:
            u = find_user(re.sub(r'\D', '', str(mob))[-11:])
            if u and u is not me:
                out.append(dict(cid=c.get('cid'), uid=str(u['uid']), state=1 if me and u['uid'] in me['follows'] else 0)); break
    return out


def j_notice_list(r):
    u = r.me()
    d = dict(unread_msgcnt=sum(1 for n in u['notices'] if n['state'] == '0'),
             msgs=[dict(id=str(n['id']), msgType=n['type'], msgState=n['state'], title=n['title'], msgCreateTimeStamp=str(n['t']),
                        fromUser=dict(pcb(r, S['users'][n['frm']]), isMarkV=False, operaMark='') if n['frm'] else None) for n in u['notices']])
    for n in u['notices']: n['state'] = '1'
    return d


def j_follow(r, on):
    me = r.me()
    out = []
    for uid in r.p.get('follow_users' if on else 'unfollow_users') or []:
        u = S['users'].get(int(num(uid)))
        if not u or u is me: continue
        if on and u['uid'] not in me['follows']:
            me['follows'].append(u['uid'])
            notice(u, 3, me, '%s 关注了你' % me['name'])
        if not on and u['uid'] in me['follows']: me['follows'].remove(u['uid'])
        out.append(str(u['uid']))
    return out


def j_recommend_users(r):
    me = r.u
    us = sorted((u for u in S['users'].values() if u is not me and not (me and u['uid'] in me['follows'])),
                key=lambda u: -(len(fans(u)) * 2 + sum(1 for t in S['topics'].values() if t['uid'] == u['uid'])))
    d = r.more(us, lambda u: pcb(r, u, me), 'follow_users')
    return dict(d, isCheckArray=[False] * len(d['follow_users']))


def j_tags(r):
    key, goods = str(r.g('tagname')).strip(), yes(r.p.get('type'))
    if goods:
        return [dict(key=p['title'], tgid=p['id'], url=pimg(r, p['id']), type='1', isCheck=False) for p in search(key)]
    use = {}
    for t in S['topics'].values():
        for k, g in t['tags']: use[k] = use.get(k, 0) + 1
    for c in CATS.values(): use.setdefault(c['name'], 0)
    tg = lambda k: dict(key=k, tgid=tag_id(k), url='', type='0', isCheck=False)
    out = [tg(k) for k in sorted(use, key=lambda k: -use[k]) if key in k]
    if key and key not in use: out.insert(0, tg(key))
    return out


def j_publish(r):
    u = r.me()
    d = r.p.get('data') if isinstance(r.p.get('data'), dict) else r.p
    title, content = str(d.get('title') or '').strip(), str(d.get('content') or '').strip()
    if not content and not title: raise E(201, '帖子内容不能为空')
    tid = str(nid())
    tags = [(str(t.get('key') or ''), str(t.get('link_id') or tag_id(str(t.get('key') or '')))) for t in d.get('tags') or [] if t.get('key')]
    S['topics'][tid] = dict(tid=tid, uid=u['uid'], title=title, content=content, t=now(), images=[n for n in [save_file(r, 'file')] if n], tags=tags,
                            goods=str(d.get('goodsId') or ''), likes=[], liked_t={}, collects=[], replies=[])
    return dict(tid=int(tid))


def j_attachs(r):
    u, t = r.me(), topic(r.g('tid'))
    if t['uid'] != u['uid']: raise E(200, '只能给自己的帖子添加图片')
    n = save_file(r, 'file')
    if not n: raise E(209, '图片为空')
    t['images'].append(n)
    return dict(tid=int(t['tid']), count=len(t['images']))


def j_topic_detail(r):
    t = topic(r.g('tid'))
    rep = r.more(t['replies'][::-1], lambda x: robj(r, t, x, r.u), 'replies')
    return tobj(r, t, r.u, rep)


def j_like(r):
    u, t = r.me(), topic(r.g('tid'))
    if u['uid'] in t['likes']: t['likes'].remove(u['uid'])
    else:
        t['likes'].append(u['uid']); t['liked_t'][u['uid']] = now()
        notice(S['users'][t['uid']], 1, u, '%s 赞了你的笔记' % u['name'])
    return dict(tid=t['tid'], isLikeNow=u['uid'] in t['likes'], topicContent=tobj(r, t, u))


def j_comment(r):
    u, t = r.me(), topic(r.g('tid'))
    text = str(r.g('content')).strip()
    if not text: raise E(201, '评论内容不能为空')
    at = next((x['uid'] for x in t['replies'] if x['id'] == str(r.g('comm_id'))), 0)
    t['replies'].append(dict(id=str(nid()), uid=u['uid'], content=text, t=now(), at=at))
    notice(S['users'][t['uid']], 2, u, '%s 评论了你的笔记' % u['name'])
    if at and at != t['uid']: notice(S['users'][at], 2, u, '%s 回复了你的评论' % u['name'])
    return None


def j_collect(r):
    u, t = r.me(), topic(r.g('tid'))
    t['collects'].remove(u['uid']) if u['uid'] in t['collects'] else t['collects'].append(u['uid'])
    return None


def j_banner(r):
    ts_ = sorted((t for t in S['topics'].values() if t['images']), key=lambda t: -len(t['likes']))[:5]
    if ts_: return [dict(goodsId='http://%s/html/topic_share/%s' % (r.host, t['tid']), name=t['title'], coverImgUrl=img(r, t['images'][0]), type='2') for t in ts_]
    return [dict(goodsId=p['id'], name=p['title'], coverImgUrl=img(r, 'ad' + p['id']), type='1') for p in top(3)]


def j_homepage(r):
    d = r.more(top(), lambda p: gbase(r, p), 'bestSeller', 6)
    tile = lambda i, t, n, u: dict(goodsId=i, type=t, name=n, coverImgUrl=u, discount='', realPrice=price(0), madeRegion=None, stock='', salesVolume='')
    return dict(d, hotBanners=[dict(gbase(r, p), coverImgUrl=img(r, 'ad' + p['id'])) for p in top(3)],
                hotCategories=[tile(c['id'], 2, c['name'], img(r, 'cat' + c['id'])) for c in CATS.values()], selectedFeatures=[tile(s, 3, s, simg(r, s)) for s in STORES])


def goods_page(r, items):
    return dict(r.more(items, lambda p: gb(r, p, r.u), 'data'), sort=str(r.g('sort')), sort_way=str(r.g('sort_way')))


def j_search(r):
    sg = lambda p: dict(_id=p['id'], _rank='0', coverImgUrl=pimg(r, p['id']), goodsId=p['id'], mallPrice=price(p['old']), name=p['title'],
                        realPrice=price(p['price']), salesVloume=p['sold'], stock=stock(p))
    return r.more(search(r.g('keywords')), sg, 'goods')


def j_collect_product(r):
    u, p, on = r.me(), prod(r.g('product_id')), yes(r.g('type', d='1'))
    if on and p['id'] not in u['favs']: u['favs'].append(p['id'])
    if not on and p['id'] in u['favs']: u['favs'].remove(p['id'])
    return None


def bline(r, l, fee_): return dict(title=P[l['pid']]['title'], img_cover=pimg(r, l['pid']), price=m(P[l['pid']]['stocks'][l['key']]['price']),
                                   quantity=str(l['qty']), shipping_fee=fee_)  # an order line in Bill and OrderDetail


def bill(r, u, pre):  # Bill; the ID is asked for bonded goods to an address (the default: the request names none) without one, as inspect does
    a, idt = pre['acc'], int(any(P[l['pid']]['bonded'] for l in pre['lines']) and not (dflt(u) or {}).get('idt_number'))
    return dict(balance=m(u['balance']), credit_shanbi=str(u['shanbi']), credit_hongbao=m(hongbao(u, a)), cart_id=pre['cart'],
                coupon_normal_num=str(len(usable(u, a['price']))), need_idt=idt, need_idt_num=idt, shipping_type=0 if pre['ship'] == 'save' else 1, promotion=[],
                products=[bline(r, l, m(fee(P[l['pid']]['weight'] * l['qty'], pre['ship']))) for l in pre['lines']],
                order_accounts=dict(accounts_total=round(a['total']), accounts_price=round(a['price']), shipping_fee=round(a['ship']), product_taxes=round(a['tax'])))


def j_pay(r, u, o):  # order_success pays what the request's deductions leave; getpayid asks for none, so the whole order
    pid, online, _ = pay(r, u, o)
    return dict(pay_log_id=pid, pay_by_online=math.ceil(online), order=o['id'])


def j_order_list(r):
    u = r.me()
    return r.more(orders_of(u), lambda o: dict(order=o['id'], order_time=ts(o['t']), order_status=status(o), total=m(o['acc']['total']),
                                               detail_list=[dict(product_id=l['pid'], product_image=pimg(r, l['pid']), product_quantity=str(l['qty']))
                                                            for l in o['lines']]), 'result_list')


def j_order_detail(r):
    u = r.me(); o = order(u, r.g('orderid')); pd = o['paid']; a = o['acc']
    return dict(order=o['id'], balance=m(u['balance']), credit_shanbi=str(u['shanbi']), credit_hongbao=m(u['hongbao']),
                coupon_normal_num=str(len(usable(u, a['price']))), promotion=[], order_status=status(o), need_idt=0, need_idt_num=0,
                order_accounts=dict(accounts_total=m(a['total']), accounts_price=round(a['price']), shipping_fee=round(a['ship']), product_taxes=m(a['tax'])),
                products=[bline(r, l, '') for l in o['lines']], comment_count_unvalued=unvalued(o) if o['status'] == 'OK' else 0,
                order_tailafter=[dict(tailafter_time=ts(t), tailafter_status=STATUS_CN.get(s, s)) for t, s, i in o['tail']],
                paied_detail={k: round(pd.get(k, 0)) for k in PAID} | {'coupon_code': pd.get('code', '')},
                address=sobj(r, o['addr']))


def j_order_cancel(r):
    u = r.me(); o = order(u, r.g('order')); was = status(o)
    cancel(o)
    return dict(order_id=o['id'], status_was=was, status_now=o['status'], ctime=now(), who=u['name'], info='订单已取消')


def j_order_confirm(r): u = r.me(); receipt(u, order(u, r.g('order'))); return None
def j_order_track(r): u = r.me(); return dict(packages=tracks(order(u, r.g('order'))))


def j_third(r): raise E(148, '暂不支持第三方账号登录')


def j_goods_detail(r): return gb(r, prod(r.g('goodsId')), r.u)


NEW = {'passport/login': j_login, 'passport/register': j_register, 'passport/verify_phone': j_verify_phone, 'passport/identifycode': j_identifycode,
       'passport/checkIdentifyCode': j_check_code, 'passport/reset': j_reset, 'passport/forget_pwd': j_reset, 'passport/changepw': j_changepw,
       'passport/mobile_bind': j_mobile_bind, 'passport/myinfo': lambda r: pc(r, r.me(), r.me()), 'passport/otherinfo': j_otherinfo,
       'passport/userupdate': j_userupdate, 'passport/logout': j_logout, 'passport/get_device_id': lambda r: dict(deviceId=hashlib.md5(r.h.client_address[0].encode()).hexdigest()),
       'server/deviceToken': lambda r: S['devices'].update({str(r.g('uid')): r.g('deviceToken')}), 'server/ServerTime': lambda r: dict(time=now(), servertime=now()),
       'passport/third': j_third,
       'passport/get_address': lambda r: [sobj(r, a) for a in r.me()['addrs']], 'passport/update_address': j_update_address,
       'passport/del_address': lambda r: del_addr(r.me(), r.g('id')), 'passport/balance': lambda r: dict(balance=m(r.me()['balance'])),
       'passport/get_coupon': j_coupons, 'passport/getregion': lambda r: [region(c) for c in COUNTRIES],
       'passport/feedback': lambda r: S['feedback'].append((r.u and r.u['uid'], dict(r.p))), 'passport/search_user': j_search_user,
       'passport/user_list': j_user_list, 'passport/notice_list': j_notice_list, 'social/follow': lambda r: j_follow(r, True),
       'social/unfollow': lambda r: j_follow(r, False), 'social/followlist': lambda r: dict(follow_users=[str(x) for x in r.me()['follows']]),
       'social/gzme': lambda r: dict(follow_users=[str(u['uid']) for u in fans(r.me())]), 'social/recommendfollowing': j_recommend_users,
       'social/XinDeBanner': j_banner, 'topic/tag_list': j_tags, 'topic/publish': j_publish, 'topic/attachs': j_attachs,
       'topic/list': lambda r: r.more(topics_for(r, r.u), lambda e: tfeed(r, e, r.u), 'topics'), 'topic/detail': j_topic_detail,
       'topic/like': j_like, 'topic/comment': j_comment, 'topic/collect': j_collect, 'mall/Homepage': j_homepage,
       'topic/special_detail': lambda r: goods_page(r, sorted_goods(search('', r.g('id') if r.g('id') in CATS else None), r.g('sort'), r.g('sort_way'))),
       'mall/today_category': lambda r: goods_page(r, sorted([p for p in P.values() if p['store'] == r.g('id')] or top(), key=disc)),
       'mall/collect_list': lambda r: goods_page(r, [P[x] for x in r.me()['favs'][::-1]]), 'mall/product_collect': j_collect_product,
       'mall/goodsSearch': j_search, 'mall/GoodsDetail': j_goods_detail, 'mall/order_prepare': lambda r: bill(r, r.me(), prepare(r, r.me())),
       'mall/order_success': lambda r: j_pay(r, r.me(), placed(r, r.me())), 'mall/getpayid': lambda r: j_pay(r, r.me(), order(r.me(), r.g('order_id'))), 'mall/order_list': j_order_list, 'mall/order_detail': j_order_detail,
       'pay/notify': notify, 'mall/order_cancel': j_order_cancel, 'mall/order_confirm': j_order_confirm, 'mall/order_track': j_order_track}


# ---------- HTTP ----------
def esc(s): return str(s).replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;')


def page_html(r, path):  # share pages and the product page shown in web views
    k = path.rstrip('/').split('/')[-1]
    if path.endswith('.html'):  # the help and service pages: the shipping rules the server applies
        body = '<h1>%s</h1><p>经济快递首重%d元，续重每公斤%d元；快速通道首重%d元。</p><p>经营：%s</p>' % ('客服中心' if 'service' in k else '帮助中心', fee(1, 'save'),
                                                                                  fee(2, 'save') - fee(1, 'save'), fee(1, 'fast'), '、'.join(c['name'] for c in CATS.values()))
    elif '/topic' in path:
        t = topic(k)
        body = '<h1>%s</h1><p>%s</p>%s' % (esc(t['title']), esc(t['content']), ''.join('<img src="%s" width="100%%">' % img(r, i) for i in t['images']))
    else:
        p = prod(k)
        body = '<h1>%s</h1><p>￥%s</p><p>%s</p><img src="%s" width="100%%">' % (esc(p['title']), m(p['price']), esc(p['desc']), img(r, 'p%s_detail' % p['id']))
    return '<!DOCTYPE html><html><head><meta charset="utf-8"></head><body>%s</body></html>' % body


def multipart(body, ctype):
    b = re.search(r'boundary="?([^";]+)"?', ctype)
    fields, files = {}, {}
    for part in body.split(b'--' + b.group(1).encode())[1:] if b else []:
        head, _, data = part.partition(b'\r\n\r\n')
        h = head.decode('utf-8', 'replace')
        name, fn = re.search(r'name="([^"]*)"', h), re.search(r'filename="([^"]*)"', h)
        if not name: continue
        data = data[:-2] if data.endswith(b'\r\n') else data
        if fn: files[name.group(1)] = (fn.group(1), data)
        else: fields[name.group(1)] = data.decode('utf-8', 'replace')
    return fields, files


def params(h, url, body):
    p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
    ct, files = h.headers.get('Content-Type', ''), {}
    if 'multipart/form-data' in ct:
        fields, files = multipart(body, ct)
        j = json.loads(fields.pop('json', '{}'))
        p.update(fields, **j)
    elif body and ('json' in ct or body[:1] in b'{['):
        try: j = json.loads(body.decode('utf-8'))
        except ValueError: j = None
        if isinstance(j, dict): p.update(j)
    elif body:
        p.update({k: v[0] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()})
    return p, files


class H(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, *a): pass

    def send(self, code, data, ctype='application/json;charset=UTF-8'):
        if isinstance(data, (dict, list)): data = json.dumps(data, ensure_ascii=False, default=str)
        if isinstance(data, str): data = data.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self): self.serve()
    def do_POST(self): self.serve()

    def serve(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        path, name, code, ctype = url.path, '', 200, 'application/json;charset=UTF-8'
        with LOCK:
            p, files = params(self, url, body)
            r = Req(self, path, p, files)
            try:
                if '/img/' in path:
                    n = path.split('/img/', 1)[1]
                    out, ctype = (S['files'][n], 'image/png' if n.endswith('.png') else 'image/jpeg') if n in S['files'] else (png(n), 'image/png')
                    if n not in S['files'] and not n.endswith('.png'): out, code, ctype = b'', 404, 'text/plain'
                elif re.search(r'/(html/\w+_share|product|v2/bbs/topics)/\w+|^/\w+\.html$', path):
                    out, ctype = page_html(r, path), 'text/html;charset=UTF-8'
                elif path.endswith('app.php'):
                    name, fn = r.g('method'), OLD.get(r.g('method'))
                    if not fn: raise E(147, '未知的接口：%s' % name)
                    out = dict(code=0, msg=r.msg, result=fn(r))
                    out.update(r.extra, msg=r.msg)
                else:
                    mt = re.search(r'/v1/(\w+/\w+)', path)
                    name = mt.group(1) if mt else ''
                    if name not in NEW: code, name = 404, 'unknown'
                    out = dict(code='0', message=r.msg, data=NEW[name](r)) if code == 200 else dict(code='404', message='not found: ' + path, data=None)
            except Exception as e:
                if not isinstance(e, E):
                    traceback.print_exc(file=sys.stdout)
                    e = E(111, '服务器内部错误')
                out = dict(code=e.code, msg=e.msg, result=None) if path.endswith('app.php') else dict(code=str(e.code), message=e.msg, data=None)
            log(self.command, path, name, '->', out.get('code'), out.get('msg') or out.get('message') or '') if isinstance(out, dict) else log(self.command, path, '->', code)
            self.send(code, out, ctype)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    srv = ThreadingHTTPServer(('127.0.0.1', port), H)
    log('shop stub server on http://127.0.0.1:%d (%d products, %d categories)' % (port, len(P), len(CATS)))
    srv.serve_forever()
