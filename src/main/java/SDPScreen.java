/*
 * Plays a binary movie document on the phone canvas. `play` repeatedly calls `initDocument`, which
 * fills one byte buffer from the scratchpad cache or from a download split into several parts,
 * then calls `playDocument`, which parses the header and steps through the chunks. Every member is
 * static, and `POS_READING` is the single cursor that all `read*` and `skip` helpers advance.
 * Frame chunks redraw the instance table and wait out the frame interval; action chunks only set
 * flags (`JUMPING`, `PLAYING`, `LAUNCH_SDC_QUEUE`, delayed jump) that the main loop acts on later.
 * `initApp` must run before `play`, because it creates `CANVAS`, `GRAPHICS` and the images the
 * rest uses.
 */
import com.nttdocomo.io.HttpConnection;
import com.nttdocomo.ui.AudioPresenter;
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;
import com.nttdocomo.ui.MediaSound;
import com.nttdocomo.ui.PhoneSystem;
import com.nttdocomo.ui.UIException;
import com.nttdocomo.util.Phone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;

//大元
class SDPScreen
	extends Canvas
{
    ////////////////////////////////////////////////////////////////////////////////
    private static String APPNAME;
    ////////////////////////////////////////////////////////////////////////////////
    private static int DDCOLOR_WHITE;
    private static int DDCOLOR_BLACK;

    private static int CANVAS_WIDTH;
    private static int CANVAS_HEIGHT;
    protected static int DRAW_WIDTH;
    protected static int DRAW_HEIGHT;
    
    protected static SDPScreen CANVAS;
    protected static Graphics GRAPHICS;
    
    protected static MediaSound ACTIVE_SND;
    private static AudioPresenter AUDIO_PRESENTER;
    
    private static A app;
    
    ////////////////////////////////////////////////////////////////////////////////
    private static int MAX_CHAR;
    private static int MAX_INST;

    private static boolean LOOP_PLAY;
    private static int DEFAULT_FRAME_BG;
    private static int DEFAULT_FRAME_BD;
    
    /**
     * Milliseconds per frame, computed in `parseDocumentHeader` as 1000 divided by the header's
     * rate byte; for example, a rate of 10 gives 100.
     */
    private static int MPF;

    //クラス
    public static Char[] LIST_CLASS;
    //インスタンス
    private static Char[] LIST_INST = new Char[0];

    //現在フレームの状態
    private static int FRAME_BG;
    /**
     * Time at which the current frame's wait started; `waitFrame` blocks until
     * `FRAME_START`+`MPF`, and `chunkShowFrame` resets it afterwards.
     */
    private static long FRAME_START;
    
    /**
     * Target frame for a pending jump; `playDocument` rewinds when this is below `FRAME_CURRENT`
     * and stops jumping when they become equal.
     */
    private static int FRAME_TO_JUMP;
    private static int FRAME_CURRENT;
    private static boolean JUMPING;//指定フレーム待ち状態
    private static boolean PLAYING;//フレーム再生中
    
    //起動状態
    private static String SDC_DOWNLOAD_TYPE = "インストール中";
    private static boolean LAUNCH_SDC_QUEUE;
    private static String  LAUNCH_SDC_URL;
    private static int LAUNCHTYPE;
    
    //本体から持ってきたデータ
    //1文書、または1チャンク
    private static int CHUNKTYPE;
    private static int CHUNKSIZE;
    private static int CHUNKBEGIN_POS;
    private static int CHUNK_END_POS;
    //readDBUI16 の結果 クラス番号とインスタンス番号
    public static int F;
    /**
     * `F` is the class id and `S` is the instance slot, as decoded by `readDBUI16`; `chunkNewInst`
     * uses them to index `LIST_CLASS` and `LIST_INST`.
     */
    public static int S;
    
    private static int BUFFER_SIZE;
    private static byte[] BUFFER;
    /**
     * Count of document bytes placed in `BUFFER` so far; `displayProgress` compares it with
     * `BUFFER_SIZE`, and a download retry rewinds it to the start of the failed part.
     */
    private static int POS_WRITTEN;
    /**
     * Read cursor into `BUFFER`, advanced by every read helper; it carries no bounds check, so
     * reading past the end raises `ArrayIndexOutOfBoundsException`.
     */
    public static int POS_READING;
    //
    private static int READING_BYTE;//ビットストリーム読込中データ
    private static int ALREADY_READ_BITS;//ビットストリーム読込中表位置
    //files
    protected static String URL_SCRATCHPAD_BUFFER;
    
    //一定時間待ってからジャンプ
    private static boolean DELAY_JUMP_QUEUE;
    /**
     * Absolute time in milliseconds at which the delayed jump fires, checked in `chunkShowFrame`.
     */
    private static long DELAY_JUMP_MARK;
    private static int DELAY_JUMP_GOTO_FRAME;
    
    //random
    private static Random RANDOMIZER = new Random();

    //ダウンロード進捗表示用画像
    
    private static Image WAIT_CURSOR;

    
    private static Image IMG_PROGRESS_BKG;
    private static Image IMG_PROGRESS_BAR;

    ////////////////////////////////////////////////////////////////////////////////
    //debug info
    private static String[] DUMP_BUFFER = new String[16];
    /**
     * Next slot `dump` writes to; once all 16 slots are filled, this is also the slot holding the
     * oldest message.
     */
    private static int DUMP_BUFFER_POS = 0;

    //現在通信中の HTTP
    private static HttpConnection HTTP_CONNECTION = null;
    //最終更新日時
    private static long SDC_LASTMODIFIED;
    
    /**
     * Cache state byte: 0 and 1 make `loadDocumentFromSP` ignore the stored data, and 2 marks a
     * document saved after the launch download.
     */
    private static int SDC_STATE;
    


    /**
     * Writes the chunk type, the jump and play flags and a count of live instances (plus how many
     * have class type 0x21) to the log, then paints the log over a black back buffer; `termErr`
     * wraps the call in lock and unlock.
     */
    protected static void dumpAllState(){
	dump("ct:"+CHUNKTYPE);
	dump("jm:"+JUMPING);
	dump("pl:"+PLAYING);
	{
	    int ni=0,np=0;
	    for(int i=0;i<LIST_INST.length;i++){
		Char ci=LIST_INST[i];
		if(ci!=null){
		    if(ci.CLASSTYPE==0x21){
			np++;
		    }
		    ni++;
		}
	    }
	    dump("ni:"+ni);
	    dump("np:"+np);
	}

	//backbuffer
	GRAPHICS.setColor(DDCOLOR_BLACK);
	GRAPHICS.fillRect(0,0,CANVAS_WIDTH,CANVAS_HEIGHT);
	displayDump(GRAPHICS);
    }

    /**
     * Prints the message and also stores it in a 16-entry ring buffer, overwriting the oldest
     * entry once full so `displayDump` can show recent messages on screen.
     */
    protected static void dump(String x){
	System.out.println(x);
	DUMP_BUFFER[DUMP_BUFFER_POS] = x;
	DUMP_BUFFER_POS = (DUMP_BUFFER_POS+1) % DUMP_BUFFER.length;
    }

    /**
     * Draws as many log rows as fit in 120 pixels, for example 10 rows at a 12-pixel line height.
     * Row i shows slot `DUMP_BUFFER_POS`−i, so the rows walk backwards through the writes; empty
     * slots leave their row blank.
     */
    private static void displayDump(Graphics g){
	if(g==null){
	    termErr(null,"src\\A.cpp",998);
	}
	
	Font fnt = Font.getFont(0x71100100);
	int lh = fnt.getHeight();
	g.setFont(fnt);
	int h = 120/lh;
	for(int i=0;i<h;i++){
	    int ci = (DUMP_BUFFER_POS-i+DUMP_BUFFER.length) % DUMP_BUFFER.length;	    
	    // With a line height under 8 there are more rows than slots and the index goes negative;
	    // for example, with position 0 and row 19 it is (0−19+16)%16 = −3, which stops the program
	    // through `termErr`.
	    if(!(0<=ci && ci<DUMP_BUFFER.length)){
		termErr(null,"src\\A.cpp",1006);
	    }
	    String s = (0<=ci && ci<DUMP_BUFFER.length)? DUMP_BUFFER[ci] : null;
	    if(s!=null){
		//影
		g.setColor(DDCOLOR_BLACK);
		g.drawString(s,1,i*lh+1);
		g.setColor(DDCOLOR_WHITE);
		// The black copy one pixel down and right, drawn first, gives the white text a shadow that
		// stays readable on any frame color.
		g.drawString(s,0,i*lh+0);
	    }
	}
    }
	
	
    ////////////////////////////////////////////////////////////////////////////////
    protected static void initApp(A m)
	throws Exception
    {
	// The canvas size read here and the back-buffer `Graphics` are used by every drawing method,
	// so the canvas must exist before anything else is drawn.
	app = m;
	//起動タイプ
	LAUNCHTYPE = app.getLaunchType();
	
	//メイン画面作成
	CANVAS = new SDPScreen( );
	GRAPHICS = CANVAS.getGraphics();

	CANVAS_WIDTH = CANVAS.getWidth();
	CANVAS_HEIGHT= CANVAS.getHeight();

	//オーディオプレゼンター 再生のみ
	AUDIO_PRESENTER = AudioPresenter.getAudioPresenter();

	//バックライト点灯
	PhoneSystem.setAttribute(0,1);
	//色を覚える
	DDCOLOR_WHITE = Graphics.getColorOfName(7);
	DDCOLOR_BLACK = Graphics.getColorOfName(0);

	//ダウンロード進捗表示用画像
	MediaImage wi = MediaManager.getImage("resource:///w");
	wi.use();WAIT_CURSOR = wi.getImage();
	
	MediaImage sb = MediaManager.getImage("resource:///p0");
	sb.use();IMG_PROGRESS_BKG = sb.getImage();
	MediaImage sm = MediaManager.getImage("resource:///p1");
	sm.use();IMG_PROGRESS_BAR = sm.getImage();

	//画面表示
	Display.setCurrent(CANVAS);
    }

    /**
     * The do–while replays as long as a gotomovie action has set `LAUNCH_SDC_QUEUE`:
     * `playDocument` clears the flag on entry and leaves its loop once the flag is set again, with
     * `LAUNCH_SDC_URL` already holding the next document.
     */
    protected static void play(String sdcurl,String appname)
	throws Exception
    {
	System.out.println("url ="+sdcurl);
	System.out.println("name="+appname);
	APPNAME = appname;
	initPlayer();
	//スプラッシュ画面
	displayLogo("resource:///s");
	LAUNCH_SDC_URL = sdcurl;
	dump(sdcurl);
	do{
	    //ダウンロード
	    initDocument(LAUNCH_SDC_URL);
	    //プレイ
	    playDocument();
	}while(LAUNCH_SDC_QUEUE);
    }

    
    /**
     * Clears both soft key labels and makes white the canvas background and the starting frame
     * color.
     */
    private static void initPlayer(){
	CANVAS.setSoftLabel(0,null);
	CANVAS.setSoftLabel(1,null);
	CANVAS.setBackground(FRAME_BG=DDCOLOR_WHITE);
    }
    
    /**
     * Paints the splash screen: the application name centered with a 38-pixel offset, then the
     * image centered at 40 pixels from the top.
     */
    private static void displayLogo(String s){
	GRAPHICS.setColor(DDCOLOR_WHITE);
	GRAPHICS.fillRect(0,0,CANVAS_WIDTH,CANVAS_HEIGHT);
	
	String appname = APPNAME;
	if(appname!=null){
	    Font fnt = Font.getFont(0x71100200);
	    GRAPHICS.setFont(fnt);
	    int tw = fnt.stringWidth(appname);
	    int tx = (CANVAS_WIDTH-tw)/2;
	    int ty = 38;
	    GRAPHICS.setColor(DDCOLOR_BLACK);
	    // The four black copies shifted by one pixel around the white text form an outline.
	    GRAPHICS.drawString(appname,tx+1,ty);
	    GRAPHICS.drawString(appname,tx-1,ty);
	    GRAPHICS.drawString(appname,tx,ty+1);
	    GRAPHICS.drawString(appname,tx,ty-1);
	    GRAPHICS.setColor(DDCOLOR_WHITE);
	    GRAPHICS.drawString(appname,tx,ty);
	}
	// If the splash image fails to load, the exception is swallowed and the splash shows only the
	// name.
	try{
	    MediaImage sprite = MediaManager.getImage(s);
	    sprite.use();
	    Image img = sprite.getImage();
	    int x = (CANVAS_WIDTH-img.getWidth())/2;
	    GRAPHICS.drawImage(img,x,50-10);
	    sprite.unuse();
	    sprite.dispose();
	}catch(Exception e){
	    //nothing
	}
    }  
    
    ////////////////////////////////
    //サブ関数
    //プログレス表示
    //そのあとすぐバックバッファを描画フラッシュする
    protected static void displayProgress(String label){
	//グラフィックをロックして
	GRAPHICS.lock();
	//画像を表示
	int w = IMG_PROGRESS_BKG.getWidth();
	// The bar's width is proportional to the bytes received; for example, a background 102 pixels
	// wide with 500 of 1000 bytes gives (100·500)/1000 = 50 pixels, copied from (1,1) of the bar
	// image.
	int x = (CANVAS_WIDTH-w)/2;
	int y = CANVAS_HEIGHT-25;
	GRAPHICS.drawImage(IMG_PROGRESS_BKG,x,y);
	// `BUFFER_SIZE` has already been set from the first part's header before any call reaches this
	// point.
	w = ((w-2)*POS_WRITTEN)/BUFFER_SIZE;
	GRAPHICS.drawImage(IMG_PROGRESS_BAR
			   ,x,y
			   ,1,1,w,IMG_PROGRESS_BAR.getHeight());
	//テキストを表示
	Font fnt = Font.getFont(0x71100100);
	int tw = fnt.stringWidth(label);
	int tx = (CANVAS_WIDTH-tw)/2;
	
	GRAPHICS.setFont(fnt);
	GRAPHICS.setColor(DDCOLOR_BLACK);
	GRAPHICS.drawString(label,tx+1,y-3);
	
	//dump
	displayDump(GRAPHICS);
	//ロック解除
	GRAPHICS.unlock(true);
    }
    //プログレス表示
    protected static void displayProgress(){
	displayProgress(SDC_DOWNLOAD_TYPE);
    }

    //ダウンロード
    private static void cleanupHttpConnection()
	throws Exception
    {
	// Keeps at most one HTTP connection open: `openInputStream` calls this before opening another,
	// and `downloadDocument` calls it after the last part.
	if(HTTP_CONNECTION!=null){
	    HTTP_CONNECTION.close();
	    HTTP_CONNECTION=null;
	}
    }
    /**
     * URLs starting with "r" (such as resource URLs) are opened directly; any other URL becomes an
     * HTTP GET on the shared `HTTP_CONNECTION`.
     */
    private static InputStream openInputStream(String url)
	throws Exception
    {
	if(url.startsWith("r")){
	    return Connector.openInputStream(url);
	}else{
	    cleanupHttpConnection();
	    
	    HTTP_CONNECTION = (HttpConnection) Connector.open(url,Connector.READ,true);
	    HTTP_CONNECTION.setRequestMethod(HttpConnection.GET);
	    HTTP_CONNECTION.connect();
	    // A non-200 status throws, which `downloadDocument` catches and treats like a lost
	    // connection.
	    if(HTTP_CONNECTION.getResponseCode()!=HttpConnection.HTTP_OK){
		throw new Exception("HTTP "+HTTP_CONNECTION.getResponseCode());
	    }
	    return  HTTP_CONNECTION.openInputStream();
	}
    }
    /**
     * Reads four bytes big-endian, so the byte sequence 00 00 01 02 gives 258.
     */
    private static int readUI32(InputStream in)
	throws IOException
    {
	return (in.read()<<24)
	+(in.read()<<16)
	+(in.read()<<8)
	+in.read();
    }
    /**
     * The document may be split over several files: the base URL, then url.1, url.2 and so on.
     * Each part starts with a 16-byte header and carries a slice of one shared buffer.
     * `errorretry` only decides which cache state is recorded.
     */
    private static void downloadDocument(String url,boolean errorretry)
	throws Exception
    {
	String u = url;
	DataInputStream in = null;
	POS_WRITTEN = 0;//init
	int pos=0;
	while(true){
	    try{
		while(true){
		    // Remembers where this part's payload starts, so a failed attempt can rewind
		    // `POS_WRITTEN` and fetch the same part again.
		    pos = POS_WRITTEN;//位置を覚える

		    in = new DataInputStream(openInputStream(u));
		    readUI32(in);//fsize
		    int seqtot = in.read();
		    int seq = in.read();
		    int dsize = readUI32(in);
		    int rst = (in.read()<<8)+in.read();
		    in.skipBytes(4);
		
		    // Only the first part allocates the buffer, sizing it from the total document size in
		    // that part's header.
		    if(POS_WRITTEN==0){//Allocate
			BUFFER_SIZE=dsize;
			BUFFER = new byte[dsize];
		    }		
		    //読む
		    while(0<rst){
			displayProgress();
			// Reads in blocks of at most 1024 bytes and redraws the progress bar before each
			// block; for example, a 2500-byte part takes reads of 1024, 1024 and 452.
			int r = 1024;
			if(rst<r){
			    r=rst;
			}
			in.readFully(BUFFER,POS_WRITTEN,r);
			rst-=r;
			POS_WRITTEN+=r;//一部書込
		    }
		    in.close();
		    //次のファイルがあるかしらべる
		    seq++;
		    // The next index is derived from this part's own header; for example, with a count of
		    // 3 the parts read are url, url.1 and url.2, and after the third part seq becomes 3,
		    // which ends the download.
		    if(seq==seqtot){
			//正しければ保存
			if(errorretry){
			    SDC_STATE=2;
			}else{
			    SDC_STATE=1;
			}
			SDC_LASTMODIFIED = System.currentTimeMillis();
			cleanupHttpConnection();
			return;//終了
		    }
		    // `u` changes only after a part finishes, so a retry after an exception fetches the
		    // same part again.
		    u = url+"."+seq;
		}
	    }catch(Exception e){
		System.out.println("*exc*"+e);
		if(in!=null)in.close();
		//再接続しないなら終了
		if(showDialog(3,"電波断再接続？",4)!=4){
		    term(null);
		}
		// Discards the partial payload of the failed part; if that part was the first,
		// `POS_WRITTEN` returns to 0 and the retry allocates the buffer again.
		POS_WRITTEN=pos;//位置を戻す
	    }
	}
    }

    //キャッシュ
    //キャッシュのヘッダ
    private static void saveDocumentToSP(boolean isnotcached)
	throws Exception
    {
	//パラメータを覚えておく
	OutputStream o = Connector.openOutputStream( "scratchpad:///0;pos=0" );
	// Layout of scratchpad slot 0: state byte, 8-byte timestamp, 4-byte size, 3 reserved zero
	// bytes, then the document. The 16-byte header ahead of the document is why `loadBuffer` adds
	// 16 to `POS_READING`.
	DataOutputStream d = new DataOutputStream(o);
	//状態
	d.writeByte(SDC_STATE);
	// When true, only the state byte is written and any data after it is left as it was.
	if(isnotcached){
	}else{
	    //最終更新日時
	    d.writeLong(SDC_LASTMODIFIED);
	    //document sizeを保存
	    d.writeInt(BUFFER_SIZE);
	    //ダミー b reseverd
	    {
		int n=3;
		while(0<n--){
		    d.writeByte(0);
		}
	    }
	    //このサイズだけ書き込む
	    d.write(BUFFER,0,BUFFER_SIZE);
	}
	d.close();
	o.close();
    }
    
    /**
     * Returns true only for state 2, after loading the whole document and marking it fully
     * written. States 0 and 1 only choose the progress label for the coming download. Any other
     * state loads the data but still returns false, so `initDocument` downloads again.
     */
    private static boolean loadDocumentFromSP()
	throws Exception
    {
	{
	    InputStream i = Connector.openInputStream(
		"scratchpad:///0;pos=0"
		);
	    DataInputStream d = new DataInputStream(i);
	    
	    SDC_STATE = d.readByte();
	    if(SDC_STATE!=0 && SDC_STATE!=1){
		SDC_LASTMODIFIED = d.readLong();		
		BUFFER_SIZE = d.readInt();
		POS_WRITTEN = BUFFER_SIZE;
		BUFFER = new byte[BUFFER_SIZE];
		//
		d.skipBytes(3);//skip reserved
		d.readFully(BUFFER,0,BUFFER_SIZE);
		d.close();
		i.close();
		return(SDC_STATE==2);
	    }else{
		SDC_DOWNLOAD_TYPE=SDC_STATE==0? "インストール中" :"再セットアップ中";
		d.close();
		i.close();
		return(false);
	    }
	}
    }
    
    private static void initDocument(String url)
	throws Exception
    {
	//
	POS_READING=0;
	POS_WRITTEN=0;

	if(!(url.startsWith("http://") || url.startsWith("resource://"))){
	    url= app.getSourceURL()+url;
	}

	// The cache is tried only at launch; a movie switch always downloads and is saved with state
	// 1, so on the next launch `loadDocumentFromSP` rejects it and fetches the document again.
	if(LAUNCH_SDC_QUEUE ||
	   !loadDocumentFromSP()   )
	{
	    //ムービー切替時またはキャッシュ読込失敗時はダウンロード
	    downloadDocument(url,!LAUNCH_SDC_QUEUE);
	    saveDocumentToSP(false);
	}
    }

    //sdc header
    private static void parseDocumentHeader()
	throws Exception
    {
	//バージョン
	if(readUI8()!=3){
	    // Header layout: version byte (must be 3), width and height bytes, frame-rate byte, two
	    // RGB colors, 16-bit class and instance counts, loop flag, and 17 reserved bytes, for 32
	    // bytes in total. A rate byte of 0 throws `ArithmeticException` in the division.
	    throw new Exception("不正アプリ");
	}
	
	//画面サイズ
	DRAW_WIDTH = readUI8();
	DRAW_HEIGHT= readUI8();
	////////////////////////////////////////////////////////////////////////////////
	//フレームレート 1sec/n
	MPF = (1000/readUI8());

	DEFAULT_FRAME_BG = readColorOfRGB();//突き抜け色
	DEFAULT_FRAME_BD = readColorOfRGB();//外側背景色

	MAX_CHAR = readUI16();
	MAX_INST = readUI16();

	LOOP_PLAY = readUI8()==1;//ループ
	// Reserved header bytes are skipped so that `POS_READING` lands on the first chunk.
	skip(17);

	// The class and instance tables are sized from the header, so every id a chunk uses must be
	// below these counts.
	LIST_CLASS = new Char[MAX_CHAR];
	LIST_INST  = new Char[MAX_INST];
    }
    /**
     * Main chunk loop: each pass reads one chunk header and either plays the chunk or, while
     * jumping, fast-forwards through it. Set up state before each pass: `CHUNKBEGIN_POS` marks the
     * first chunk and is the rewind point.
     */
    private static void playDocument()
	throws Exception
    {
	dump("play");
	
	//HEADER
	parseDocumentHeader();
    
	FRAME_BG = DEFAULT_FRAME_BG;
	
	//
	CHUNKBEGIN_POS = POS_READING;
	// The first frame's interval is measured from here.
	FRAME_START = System.currentTimeMillis();
	JUMPING=false;
	PLAYING=true;
	
	FRAME_CURRENT = 0;
	LAUNCH_SDC_QUEUE=false;
	DELAY_JUMP_QUEUE = false;//queue
	while(true){
	    if(LAUNCH_SDC_QUEUE)break;
	    // A jump backwards replays from the first chunk, because chunks can only be read forward;
	    // for example, at frame 5, gotoframe 2 rewinds to frame 0 and fast-forwards through two
	    // frame chunks.
	    if(JUMPING && FRAME_TO_JUMP<FRAME_CURRENT){
		//新チャンク
		//強制的にまき戻すに限る
		FRAME_BG = DEFAULT_FRAME_BG;
		FRAME_CURRENT = 0;
		setPos(CHUNKBEGIN_POS);
	    }
	    // On reaching the target, every instance is removed and normal playback resumes with the
	    // chunks that follow that frame. A jump to frame 0 from a rewind arrives here immediately.
	    if(JUMPING && FRAME_CURRENT==FRAME_TO_JUMP){
		JUMPING = false;
		//GOTOFRAME すべて破棄
		for(int i=0;i<MAX_INST;i++){
		    deleteInst(i);
		}
	    }
	    //
	    loadChunkHeader();
	    // While jumping, only frame chunks are counted and class chunks defined, because classes
	    // defined before the target may be needed after it. Placements and actions are skipped by
	    // their size.
	    if(JUMPING){
		if(CHUNKTYPE==0){
		    dump("j#"+FRAME_CURRENT);
		    ++FRAME_CURRENT;
		}
		if(32<=CHUNKTYPE && CHUNKTYPE<=37){
		    defineClass(CHUNKTYPE,CHUNKSIZE);
		}else{
		    skip(CHUNKSIZE);
		}
	    }else{
		//クラスID
		switch(CHUNKTYPE){
		case 0://フレーム
		    chunkShowFrame();
		    break;
		case 1://配置
		    chunkNewInst();
		    break;
		case 3://削除
		    deleteInst(readUI16());
		    break;
		case 4:
		    chunkDoAction();
		    break;
		case 32:
		case 33:
	       case 34:
		case 35:
		case 36:
		case 37:
		    defineClass(CHUNKTYPE,CHUNKSIZE);
		    break;
		case 63://end
		    // End chunk: looping sets a jump to frame 0, which the next pass turns into a rewind
		    // because `FRAME_CURRENT` is then above 0.
		    if(LOOP_PLAY){
			FRAME_TO_JUMP = 0;
			JUMPING = true;
		    }else{
			term("アプリの実行完了");
		    }
		    break;
		default:
		    dump("*c*"+CHUNKTYPE+","+CHUNKSIZE);
		    termErr(null,"src\\A.cpp",1542);
		    
		    skip(CHUNKSIZE);//skip
		}
	    }
	    // Every handler must consume exactly the declared chunk size; action handlers never look
	    // at the size, so a mismatch stops the program.
	    if(CHUNK_END_POS!=POS_READING){
		termErr(null,"src\\A.cpp",1549);
	    }
	    System.gc();
	}
	//おわったのでクリアする
	{
	    // Empties both tables so the next document starts with no instances or classes.
	    for(int i=0;i<MAX_INST;i++){
		deleteInst(i);
	    }
	    for(int i=0;i<MAX_CHAR;i++){
		LIST_CLASS[i] = null;
	    }
	    //新しいアプリの実行開始
	    System.gc();
	}
    }
     
    ////////////////////////////////////////////////////////////////////////////////
    private static int readColorOfRGB(){
	// Reads three bytes in red, green, blue order and converts them to a platform color.
	return Graphics.getColorOfRGB( readUI8(),readUI8(),readUI8() );
    }
    
    ////////////////////////////////////////////////////////////////////////////////
      
    ////////////////////////////////////////////////////////////////////////////////
    //上位2ビットがサイズ長、下位6ビットがチャンク種別
    private static void loadChunkHeader(){
	// The top two bits of the header byte select the size field: 0x00 is a frame chunk with no
	// size, 0x41 is type 1 with a one-byte size, and 0x8x is followed by a 16-bit size. Size code
	// 3 stops the program.
	int p = POS_READING;
	
	int b = readUI8();
	int s = b>>6;
	CHUNKTYPE = b&63;
	if(s==0){
	    CHUNKSIZE = 0;
	}else if(s==1){
	    CHUNKSIZE = readUI8();
	}else if(s==2){
	    CHUNKSIZE = readUI16();
	}
	if(2<s){
	    termErr(null,"src\\A.cpp",1573);
	}
	
	// The end position is measured after the size bytes, so `CHUNKSIZE` counts only the body.
	CHUNK_END_POS = POS_READING+CHUNKSIZE;
    }
         
    ////////////////////////////////////////////////////////////////////////////////
    protected static int CURRENT_KEYPAD_STATE;
    protected static int CURRENT_EVENT_STATE;
    //-1 は未取得
    protected static int STATE_FOLDING = -1;
    
    protected static int STATE_MAIL = -1;
    protected static int EVENT_QUEUE=0;
    
    /**
     * Builds `CURRENT_EVENT_STATE` from any bits queued in `EVENT_QUEUE`, then adds edge bits for
     * changes in the fold and mail attributes. The −1 start values mean the first call only
     * records the current state.
     */
    private static void updateEventState(){
	CURRENT_EVENT_STATE=EVENT_QUEUE;
	//set missed event
	int cur;
	
	
	//折り畳み
	cur=PhoneSystem.getAttribute(
	    2
	    ); 
	// Bit values: fold close 1, fold open 2, mail at center 4, mail received 8, no mail 16. A
	// change to any other attribute value adds no bit.
	if(STATE_FOLDING!=-1 && cur!=STATE_FOLDING){
	    switch(cur){
	    case 0:
		CURRENT_EVENT_STATE|=1;//missed event
		dump("+FOLDING_CLOSE");
		break;
	    case 1:
		CURRENT_EVENT_STATE|=2;//missed event
		dump("+FOLDING_OPEN");
		break;
	    }
	}
	STATE_FOLDING = cur;
	
	//着信
	cur=PhoneSystem.getAttribute(
	    3
	    ); 
	if(STATE_MAIL!=-1 && cur!=STATE_MAIL){
	    switch(cur){
	    case 0:
		CURRENT_EVENT_STATE|=16;//missed event
		dump("+MAIL_NONE");
		break;
	    case 1:
		CURRENT_EVENT_STATE|=8;//missed event
		dump("+MAIL_RECEIVED");
		break;
	    case 2:
		CURRENT_EVENT_STATE|=4;//missed event
		dump("+MAIL_AT_CENTER");
		break;
	    }
	}
	STATE_MAIL = cur;

	//全部クリア
	EVENT_QUEUE = 0;
    }
    ////////////////////////////////////////////////////////////////////////////////
    //0
    private static void chunkShowFrame(){
	// Draws the frame, busy-waits out the rest of the interval, then polls keys, events and
	// instances at least once. `EVENT_QUEUE` is cleared after the bits are copied, so each queued
	// event is reported only once.
	dump("#"+FRAME_CURRENT);
	
	//再描画
	redraw();
	//フレーム間隔待機
	waitFrame(
	    FRAME_START,
	    MPF
	    );
	// Polling repeats while the movie is stopped and no jump is pending, so a stopped movie keeps
	// handling input until something sets `PLAYING` or `JUMPING`.
	do{
	    //キー
	    CURRENT_KEYPAD_STATE = CANVAS.getKeypadState();
	    if(CURRENT_KEYPAD_STATE!=0)
		dump("K>"+CURRENT_KEYPAD_STATE);
	    {
		//イベントチェック
		updateEventState();
		
		// Only instances of class type 35 are polled; after the first one that reports true, the
		// screen is redrawn and the remaining instances wait until the next pass.
		for(int i=0;i<MAX_INST;i++){
		    Char inst = LIST_INST[i];
		    if(inst!=null && inst.CLASSTYPE==35 &&
		       inst.pollingEvent()
		       ){
			redraw();
			break;
		    }
		}
	    }
	    redraw();
	    if(LAUNCH_SDC_QUEUE){
		return;
	    }
	    // A due delayed jump becomes a normal jump, and the `break` leaves the loop even while the
	    // movie is stopped.
	    if(DELAY_JUMP_QUEUE && DELAY_JUMP_MARK<=System.currentTimeMillis()){
		//新チャンク
		//強制的にまき戻すに限る
		FRAME_TO_JUMP = DELAY_JUMP_GOTO_FRAME;
		JUMPING=true;
		DELAY_JUMP_QUEUE=false;
		break;
	    }
	}while(!PLAYING && !JUMPING);
	// The next interval is timed from the end of this frame's polling, not from its start.
	++FRAME_CURRENT;
	FRAME_START = System.currentTimeMillis();
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    private static void defineClass(int classtype,int chunksize)
	throws Exception
    {
	// The 2-byte class id has already been read, so a duplicate definition skips only the
	// remaining chunksize−2 bytes; this keeps rewinds from redefining classes.
	int cid = readUI16();//stateidは省略する
	if(LIST_CLASS[cid]!=null){
	    skip(chunksize-2);//skip
	}else{
	    (LIST_CLASS[cid]=new Char( classtype )).defineClass();
	}
    }

	/**
	 * Empty slots are ignored, so the loops clearing every slot are harmless on a sparse table.
	 */
	private static void deleteInst(int instindex){
	    if(LIST_INST[instindex]==null)return;
	    LIST_INST[instindex].deleteInst();//直前まであったやつ
		LIST_INST[instindex] = null;
	}

    private static void chunkNewInst()
	throws Exception
    {
	// Sets `F` (class) and `S` (slot). The flag passed to `CTFORM` is whether any chunk bytes
	// remain after the id.
	readDBUI16();
	
	//インスタンス作成
	Char old = LIST_INST[S];//上書き防止直前インス
	
	// The new instance is built before the old one in the same slot is deleted, so the slot never
	// stays empty.
	LIST_INST[S]
	    =
	    LIST_CLASS[ F ].newInst(
		new MATRIX(),
		new CTFORM( POS_READING<CHUNK_END_POS )
		);
	
	//後処理
	if(old!=null){
	    //上書き 今のは消しておく
	    old.deleteInst();
	}
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    private static void redraw(){
	//ロック
	//再描画
	synchronized(CANVAS){
	    //バックバッファ
	    
	    //外部とのロック排除
	    GRAPHICS.lock();
	    
	    //背景消去
	    GRAPHICS.setColor(FRAME_BG);
	    // Instances are painted in slot order, so a higher slot index draws on top of a lower one.
	    GRAPHICS.fillRect(0,0,DRAW_WIDTH,DRAW_HEIGHT);
	    
	    for(int i=0;i<MAX_INST;i++){
		Char inst = LIST_INST[i];
		if(inst!=null){
		    inst.paintInst(GRAPHICS);
		}
	    }
	    
	    if(JUMPING){
		GRAPHICS.drawImage(WAIT_CURSOR,0,0);
	    }
	    {
		// Areas outside the document's drawing size are cleared in the border color; for example,
		// a 240×240 canvas with a 120×120 document clears a 120×240 strip on the right and a
		// 120×120 block below. The right strip already covers the corner.
		CANVAS.setBackground(DEFAULT_FRAME_BD);
		
		//描画領域外の背景消去
		int wx = CANVAS_WIDTH-DRAW_WIDTH;
		if(0<wx){
		    GRAPHICS.clearRect(DRAW_WIDTH,0,wx,CANVAS_HEIGHT);
		}
		int wy= CANVAS_HEIGHT-DRAW_HEIGHT;
		if(0<wy){
		    GRAPHICS.clearRect(0,DRAW_HEIGHT,DRAW_WIDTH,wy);
		}
	    }
	    //dump
	    displayDump(GRAPHICS);
	    //ロック解除 off
	    GRAPHICS.unlock(true);
	}
    }
    
    //4
    private static void chunkDoAction(){
	// Actions take effect only through flags read later by the main loop and `chunkShowFrame`, so
	// they finish before the next chunk header is read.
	readActionList();//アクションスプライトを読む
	runActionList();//アクションスプライトを実行する
    }


		/**
		 * Parallel arrays: `ACTIONS[i]` is an action id and `ACTIONPARAMS[i]` is its decoded
		 * parameter, or null.
		 */
		protected static int[] ACTIONS;
		protected static Object[] ACTIONPARAMS;
	
		/**
		 * Reads a count byte, then for each action its id byte and the parameters for that id; an
		 * unknown id stops the program.
		 */
		protected static void readActionList(){
		    int cnt = readUI8();
		    int acid;
		    
		    ACTIONS = new int[ cnt ];
		    ACTIONPARAMS = new Object[ cnt ];
		    
		    Object newp;
		    for(int i=0;i<cnt;i++){
			acid = readUI8();
			ACTIONS[i]=acid;
			newp = null;
			switch(acid){
			// These ids read no parameter bytes and are only logged, so the next byte is taken as
			// the following action id.
			case 15:
			case 16:
			case 18:
			case 19:
			case 20:
			    System.out.println("スタンドアロンで利用できないアクション "+acid);
			    break;
			case 8: //gotomovie
			case 13://launch browser
			case 14://call telephone
			    newp = readString();
			    break;
			case 9://soft label
			    // The side byte is folded into the id (0 gives 0x90000, anything else 0x90001), so
			    // `runActionList` can pick the soft key with a single switch.
			    ACTIONS[i]=(readUI8()==0?
				 0x90000
				 :0x90001
				 );
			    newp = readString();
			    break;
			case 1://gf
			case 5://ps
			case 11://lamp
			case 12://vibration
			    newp = new Integer(readUI16());
			    break;
			case 10://bgcolor
			    newp = new Integer(readColorOfRGB());
			    break;
			case 17:
			    newp = new Integer(readUI32());
			    break;
			// Delayed jump: a 32-bit delay in milliseconds and a 16-bit target frame.
			case 21://delayed jump
			    newp = new DoubleIntParam(readUI32(),readUI16());
			    break;
			case 23://launch type jump
			    newp = new DoubleIntParam(readUI8(),readUI16());
			    break;
			case 3://playmovie
			case 4://stopmovie
			case 6://stopsound
			case 7://exit
			    //no param
			    break;
			case 22://random jump
			    {
				// Random jump: an entry count byte, then pairs of a one-byte threshold and a
				// 16-bit frame.
				int c,x=readUI8();
				DoubleIntParam[] parms=new DoubleIntParam[x];
				for(int j=0;j<x;j++){
				    c = readUI8();
				    parms[j]
					=new DoubleIntParam(
					    c,
					    readUI16()
					    );
				}
				newp= parms;
			    }
			    break;
			default:
			    System.out.println("InvalidAcction "+acid);
			    termErr(null,"src\\A.cpp",1815);
			}
			ACTIONPARAMS[i]=newp;
		    }
		}
			
		/**
		 * Runs the actions in stored order, so when two actions set the same target the later one
		 * wins. `Integer` parameters are unwrapped into `innerint`; every other action sees 0
		 * there.
		 */
		protected static void runActionList(){
		    int cnt = ACTIONS.length;
		    int acid;
		    Object newp;
		    int innerint;
		    for(int i=0;i<cnt;i++){
			acid = ACTIONS[i];
			newp= ACTIONPARAMS[i];
			if(newp instanceof Integer){
			    innerint = ((Integer)newp).intValue();
			}else{
			    innerint = 0;
			}
			// Id 17 and the parameterless logged ids have no case here and do nothing.
			switch(acid){
			case 1://複線
			    dump("ACTIONID_GOTOFRAME");
			    FRAME_TO_JUMP = innerint;
			    JUMPING=true;
			    break;
			case 4://複線
			    dump("ACTIONID_STOPMOVIE");
			    PLAYING=false;
			    break;
			case 3:
			    dump("ACTIONID_PLAYMOVIE");
			    PLAYING=true;
			    break;
			case 7://exits
			    dump("ACTIONID_QUIT");
			    term(null);
			    break;
			case 0x90000://左ソフトキーラベル
			    CANVAS.setSoftLabel(0,(String)newp);
			    break;
			case 0x90001://右ソフトキーラベル
			    CANVAS.setSoftLabel(1,(String)newp);
			    break;
			case 12:
			    dump("ACTIONID_SETVIBRATION");
			    PhoneSystem.setAttribute(
				1
				,innerint==0? 0: 1
				);
			    break;
			case 11:
			    dump("ACTIONID_SETBKLIGHT");
			    PhoneSystem.setAttribute(
				0
				,innerint==0? 0: 1
				);
			    break;
			case 10:
			    dump("ACTIONID_SETBKCLR");
			    FRAME_BG=innerint;
			    break;
			// Any current sound stops first; a class id of 0 only stops. Otherwise the sound held
			// by that class is played.
			case 5:
			    dump("ACTIONID_PLAYSOUND");
			    stopSnd();
			    //+
			    if(innerint!=0){
				ACTIVE_SND = LIST_CLASS[innerint].SNDCLASS_MSOUND;
				AUDIO_PRESENTER.setSound(ACTIVE_SND);
				AUDIO_PRESENTER.play();
			    }
			    break;
			case 6:
			    dump("ACTIONID_STOPSOUND");
			    stopSnd();
			    break;
			case 14:
			    dump("ACTIONID_CALLTELPHONE");
			    Phone.call((String)newp);
			    break;
			case 13:
			    dump("ACTIONID_LAUNCHBROWSER");
			    app.launch(
				1
				,new String[]{(String)newp}
				);
			    break;
			case 8:
			    dump("ACTIONID_GOTOMOVIE");
			    LAUNCH_SDC_QUEUE=true;
			    LAUNCH_SDC_URL=(String)newp;
			    break;
				case 21:
				    dump("ACTIONID_DELAYGOTOFRAME");
				    //非同期実行
				    DoubleIntParam ptr = (DoubleIntParam)newp;
				    // A delay of 0 cancels any pending delayed jump, and a 0 delay with a nonzero
				    // frame stops the program. Otherwise the jump is due at now plus the delay,
				    // replacing any earlier one.
				    long n = ptr.N1;
				    if(n==0){
					DELAY_JUMP_QUEUE=false;
					if(ptr.N2!=0){
					    termErr(null,"src\\A.cpp",1927);
					}
				    }else{
					DELAY_JUMP_QUEUE=true;
					DELAY_JUMP_MARK = (n + System.currentTimeMillis());
					DELAY_JUMP_GOTO_FRAME = ptr.N2;
					//JUMP mark
				    }
				    break;
				    //random
				case 22:
				    dump("ACTIONID_RANDOMGOTOFRAME");
				    DoubleIntParam[] list = (DoubleIntParam[])newp;
				    int r = RANDOMIZER.nextInt();
				    // The random value is reduced to the range 0–255.
				    r = (((r<0)? (-r):r) % 256);
				    //割合
				    for(int ri=0;ri<list.length;ri++){
					DoubleIntParam dp = list[ri];
					// Entries are checked in order and the first whose threshold is at least `r`
					// wins; for example, thresholds 127 and 255 pick each frame about half the
					// time. If no threshold reaches `r`, no jump happens.
					if(r<=dp.N1){
					    FRAME_TO_JUMP = dp.N2;
					    JUMPING=true;
					    break;
					}
				    }
				    break;
				case 23:
				    dump("ACTIONID_LAUNCHTYPEGOTOFRAME");
				    DoubleIntParam ptrtype = (DoubleIntParam)newp;
				    // Jumps only when the application was started with the launch type given.
				    if(LAUNCHTYPE==ptrtype.N1){
					FRAME_TO_JUMP = ptrtype.N2;
					JUMPING=true;
				    }
				    break;
			default:
				break;
			}
		    }
		}
	
	/**
	 * Calls stop only when a sound was started, and always forgets it.
	 */
	protected static void stopSnd(){
	    if(ACTIVE_SND!=null){
		AUDIO_PRESENTER.stop();
	    }
	    ACTIVE_SND=null;
	}
	
    ////////////////////////////////////////////////////////////////////////////////
    //フレーム出力
    public void paint(Graphics g_) {
	// The passed graphics is ignored; `redraw` draws the whole frame to the shared back buffer
	// under the canvas lock.
	redraw();//描画実行命令
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //フレーム待ち待受
    private static void waitFrame(long markTimeStamp,long interval){
	// Busy-waits without sleeping; if the interval has already passed, it returns at once.
	while( System.currentTimeMillis() < markTimeStamp+interval ){
	}
    }

    //サブ関数

    ////////////////////////////////////////////////////////////////////////////////
    //エラー表示
    protected static int showDialog(int style,String s,int bt){
	// Shows a modal dialog and returns the value of the button pressed.
	Dialog d = new Dialog(style,"SpicyDog");
	d.setText(s);
	return d.show();
    }
    
    //エラー内容を表示し、キー入力後に終了する
    protected static void termErr(Exception e,String fn,int nl){
	// Logs the location and a description of the exception, paints the state and log, then waits
	// for a key press before terminating.
	dump(fn+"("+nl+")");
	if(e==null){
	    dump("不明障害");	    
	}else if(e instanceof UIException){
	    int c = ((UIException)e).getStatus();
	    switch(c){
	    case 2:
		dump("メモリ不足");
		break;
	    case 3:
		dump("リソース利用中");
		break;
	    case 4:
		dump("未対応フォーマット");
		break;
	    default:
		dump("UIException"+c);
		break;
	    }
	}else{
	    dump("障害");
	    dump(e.toString());
	    dump(e.getMessage());
	    e.printStackTrace();
	}

	// バックバッファへの描画のロック
	GRAPHICS.lock();

	dumpAllState();

	// バックバッファへの描画のロック解除
	GRAPHICS.unlock(true);
	
	//押下中のキーが離されるまで待つ
	waitKeypadClear();
	
	//終了
	dump("push any key");
	// Because keys are first awaited to be released, a key still held from before cannot dismiss
	// the screen at once.
	while( CANVAS.getKeypadState()==0 ){
	}
    
	IApplication.getCurrentApp().terminate();
    }
    
    protected static void waitKeypadClear(){
	while( CANVAS.getKeypadState()!=0 ){
	}
    }
    
    /**
     * Shows the message in a one-button dialog when it is given, then terminates the application.
     */
    protected static void term(String s){
	if(s!=null){
	    showDialog(0,s,1);
	}
	
	//終了
	IApplication.getCurrentApp().terminate();
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //movie clip move
    protected static void setPos(int pos){
	// Moves the read cursor without checking bounds; used to rewind to the first chunk.
	POS_READING = pos;
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////
    //各種読み取り
    //移動だけする
    protected static void skip(int i){
	POS_READING+=i;
    }
    //各種読み取り
    protected static int readSI8(){
	// Returns the byte sign-extended, so 0xFF gives −1.
	return BUFFER[POS_READING++];
    }
    //各種読み取り
    protected static int readUI8(){
	int m;
	// Adds 256 to a negative byte, so −1 becomes 255.
	if( (m=readSI8())<0 ){
	    return 0x100 + m;
	}
	return m;
    }
    //各種読み取り
    protected static int readSI16(){
	int m;
	// Values from 0x8000 up wrap negative; for example, 0xFFFE gives −2.
	if(0x08000<=(m=readUI16())){
	    return (-0x10000) + m;
	}
	return m;
    }
    //各種読み取り
    protected static int readUI16(){
	// Big-endian: bytes 01 02 give 258.
	return (readUI8()<<8)+readUI8();
    }
    protected static int readUI32(){
	// Values of 2^31 or more overflow to a negative `int`.
	return (readUI16()<<16)+readUI16();
    }
    
    protected static void loadBuffer(int skip)
	throws IOException
    {
	// Only records a scratchpad URL pointing at the current position in the cached document (the
	// 16 added bytes are the cache header) and skips past the data without copying it.
	URL_SCRATCHPAD_BUFFER = 
	    "scratchpad:///0;pos="+(16+POS_READING)
	    ;
	skip(skip);
    }

    /**
     * Packs three bytes into 0xRRGGBB, so bytes 12 34 56 give 0x123456.
     */
    protected static int readRGB(){return (readUI8()<<16)+(readUI8()<<8)+readUI8();}
    
    //UTF-8 文字列
    protected static String readString(){
	// The 16-bit prefix counts bytes, not characters, so the char array may be longer than needed
	// and the result is cut to `i`. Decodes UTF-8 sequences of one, two or three bytes; for
	// example, E3 81 82 gives (3<<12)+(1<<6)+2 = 0x3042.
	int l = readUI16(),q;
	char[] s = new char[l];{
	    int i=0,b1,b2,c;
	    while(0<l){
		b1 = readUI8();
		if(b1<0x80){
		    c=b1;
		    --l;
		}else{
		    b2 = readUI8();
		    if(b1<0xE0){
			c=((b1&0x1f)<<6)+(b2&0x3f);
			l-=2;
		    }else{
			q = readUI8();
			c=((b1&0xf)<<12)+((b2&0x3f)<<6)+(q&0x3f);
			l-=3;
		    }
		}
		s[i++] = (char)c;
	    }
	    return new String(s,0,i);
	}
    }

    //コンテキスト
    protected static void readDBUI16(){
	// With the top bit 0, a single byte holds `F` in bits 6–4 and `S` in the low 4 bits (0x25
	// gives `F`=2, `S`=5). With top bits 10, a second byte extends this: 0x81 0x83 gives `F`=3,
	// `S`=3. With top bits 11, `F` and `S` are left unchanged.
	int c=readUI8();
	if( (c&0x80)==0 ){
	    F = ( (c>>4)&7 );
	    S = (c&0xf);
	}else if( (c&0x40)==0 ){
	    int a=readUI8();
	    F=(((c&0x3f)<<1)+((a>>7)&1));
	    S=(a&0x7f);
	}
    }

    ////////////////////////////////////////////////////////////////////////////////
    //ビットストリーム
    protected static void beginBitStream(){
	// Loads the first byte with no bits consumed; `readBSUI` reads from it most significant bit
	// first.
	ALREADY_READ_BITS=0;
	READING_BYTE=readUI8();//最初１バイト読み込む
    }

    //0<=bn<32
    protected static int readBSUI(int bn){
	int b,d=0;
	while(true){
	    // A new byte is loaded only when bits are still wanted, so a read ending exactly on a byte
	    // boundary does not consume the next byte early.
	    if(ALREADY_READ_BITS==8 && bn!=0){
		READING_BYTE=readUI8();
		ALREADY_READ_BITS=0;
	    }   
	    // Example with the byte 0xB4: reading 3 bits gives 101 = 5; a following read of 7 takes
	    // the remaining 10100 (20) shifted left by 2 to make 80, then adds the top 2 bits of the
	    // next byte.
	    if(bn<=(b=8-ALREADY_READ_BITS)){
		d+=(READING_BYTE>>(b-bn)&((1<<bn)-1));
		ALREADY_READ_BITS+=bn;
		return d;
	    }else{
		bn-=b;
		d+=(READING_BYTE&((1<<b)-1))<<bn;
		ALREADY_READ_BITS=8;
	    }
	}
    }
    
    //32bit超えれん
    protected static int readBSSI(int bn){
	// Treats the `bn` bits as two's complement; for example, with `bn`=4, 13 is at least 8 and
	// becomes 13−16 = −3.
	int u= readBSUI(bn),m=1<<(bn-1);
	if(u<m){
	    return u;
	}
	return u-(m<<1);
    }
}
